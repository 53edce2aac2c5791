/*
 * Another name for UserManager.
 */
package user

typealias UserProvider = UserManager
