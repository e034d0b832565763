/*
 * Declares an empty class that carries only a suppressed-warning annotation.
 */
package kd.fi.v2.fah.dao.task;

@SuppressWarnings("AlibabaClassMustHaveAuthor")
public class FahBgTaskLogDaoImpl {

}
