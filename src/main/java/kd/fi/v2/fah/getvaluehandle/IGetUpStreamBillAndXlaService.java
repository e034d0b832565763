/*
 * Declares one upstream query that turns query info plus an extra parameter into an XLA result.
 */
package kd.fi.v2.fah.getvaluehandle;

import kd.fi.v2.fah.dto.upstream.service.QueryUpStreamXlaInfo;
import kd.fi.v2.fah.dto.upstream.service.QueryUpStreamXlaResult;

public interface IGetUpStreamBillAndXlaService {

    QueryUpStreamXlaResult queryUpStreamXlaResult(QueryUpStreamXlaInfo<?> queryInfo, Object param);

}
