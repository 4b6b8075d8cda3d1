/*
 * Maps a numeric state id onto the enum by ordinal: NUEVAS is 0, ACEPTADAS is 1 and RECHAZADAS is
 * 2.
 */
package com.sellalin.android.kambo.util.states;

/**
 * Estados para del ciclo de vida de una Notificación
 */
public enum NotificationActivityState {
    NUEVAS, ACEPTADAS, RECHAZADAS;

    public static NotificationActivityState resolveState(Integer stateId){
        if( stateId==null ) return NotificationActivityState.NUEVAS;
        // A null or out-of-range id falls back to NUEVAS; for example 2 gives RECHAZADAS and 5
        // gives NUEVAS.
        if( stateId>=0 && stateId<NotificationActivityState.values().length ){
            return NotificationActivityState.values()[stateId];
        }else{
            return NotificationActivityState.NUEVAS;
        }
    }

}
