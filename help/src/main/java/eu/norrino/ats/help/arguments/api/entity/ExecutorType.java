/*
 * Sender kinds a sub-command accepts; PLAYER refuses every non-player sender.
 */
package eu.norrino.ats.help.arguments.api.entity;

public enum ExecutorType {
	PLAYER
}
