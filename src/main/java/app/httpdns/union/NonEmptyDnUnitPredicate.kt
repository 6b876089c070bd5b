package app.httpdns.union

import com.heytap.httpdns.domainUnit.DomainUnitEntity
import okhttp3.httpdns.IpInfo

/** Accepts a unit-set answer only when it carries at least one address. */
internal object NonEmptyDnUnitPredicate : (Pair<DomainUnitEntity?, List<IpInfo>?>?) -> Boolean {
    override fun invoke(result: Pair<DomainUnitEntity?, List<IpInfo>?>?): Boolean =
        !result?.second.isNullOrEmpty()
}
