/*
 * Lifecycle states that NCLocator moves through, from start to finish.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

public enum NaviSubsystemState {
    OUT_OF_SERVICE,
    STARTING,
    RUNNING,
    FINISHING,
    FINISHED
}
