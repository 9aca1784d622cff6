/*
 * Mapper contract: any BaseMapper is invoked like a one-argument function.
 */
package nextstack.org.data.mappers.base

interface BaseMapper <FROM, TO>: Function1<FROM, TO>
