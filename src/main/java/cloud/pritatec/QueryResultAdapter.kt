/*
 * Turns a provider's row list into the caller's result type. The default listAdapter uses
 * queryParams.data when there are no rows, then returns either the whole list or its first
 * element, depending on types[1].
 */
package cloud.pritatec

import app.dbutil.RequestParams
import util.ArrayUtils

/**
 * Convert the query result list of T into the type of result returned to the caller.
 */
interface QueryResultAdapter {

    fun <T,R> adapt(queryParams:RequestParams, data: List<T>?): R

    object Defaults{

        val listAdapter:QueryResultAdapter = object:QueryResultAdapter{
            override fun <T, R> adapt(queryParams: RequestParams, data: List<T>?): R {
               var entityList =  data
                // Example: with no rows and data set to a single object X, X is wrapped through
                // ArrayUtils.asList before the list-or-first choice.
                if (entityList==null || entityList.isEmpty()){
                    entityList =  queryParams.data?.let {
                        if (it is List<*>){
                            it as List<T>
                        }else{
                            ArrayUtils.asList(it) as List<T>
                        }
                    }
                }
               // If types[1] is not List, rows [a, b] give a, and an empty or null list gives
               // null.
               return if (List::class.java== queryParams.types[1]){
                   entityList
               }else if (entityList!=null && entityList.isNotEmpty()){entityList[0]} else{null} as R
            }
        }
    }
}
