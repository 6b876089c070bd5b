package convert

/**
 * One request the HTTP-DNS code hands to the app's network client, with the request in [data].
 */
class ConvertData<T>(val data: T)
