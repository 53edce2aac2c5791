/*
 * Makes user.UserManager available in the account package under the name UserManager.
 */
package account

typealias UserManager = user.UserManager
