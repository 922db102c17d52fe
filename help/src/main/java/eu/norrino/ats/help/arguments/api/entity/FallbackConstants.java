/*
 * When a type's fallback runs; ON_NULL means after its mapper returns null.
 */
package eu.norrino.ats.help.arguments.api.entity;

public enum FallbackConstants {
	ON_NULL
}
