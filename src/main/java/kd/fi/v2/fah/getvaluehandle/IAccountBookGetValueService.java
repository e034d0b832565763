/*
 * Declares a lookup of XLA account books by account book id and organization id.
 */
package kd.fi.v2.fah.getvaluehandle;

import java.util.Collection;

import kd.fi.v2.fah.models.xla.XLAAccountBook;

public interface IAccountBookGetValueService {
    Collection<XLAAccountBook> getValue(Long accountBookId, Long orgId);
}
