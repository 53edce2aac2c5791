/*
 * Makes mapconfig.AppConfig available in the config package as AppConfig.
 */
package config

typealias AppConfig = mapconfig.AppConfig
