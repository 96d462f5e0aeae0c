/*
 * Empty marker type whose instances AbstractEventAdapter uses as keys grouping event
 * registrations.
 */
package jp.co.elbelio.smsfv.aa.nfx.base;

public interface BaseEventListener {
}
