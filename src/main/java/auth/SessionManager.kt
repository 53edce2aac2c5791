/*
 * Makes user.UserManager available in the auth package under the name SessionManager.
 */
package auth

typealias SessionManager = user.UserManager
