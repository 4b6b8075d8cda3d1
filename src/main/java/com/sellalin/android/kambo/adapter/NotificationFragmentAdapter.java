/*
 * Supplies the notification tabs to a view pager. Positions 0, 1 and 2 map to NUEVAS, ACEPTADAS
 * and RECHAZADAS, both for the fragment that is built and for the tab title read from the
 * context's string resources. Each tab's fragment is a new NotificationFragment whose argument
 * bundle holds that state's ordinal under the key FragmentType.
 */
package com.sellalin.android.kambo.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sellalin.android.kambo.R;
import com.sellalin.android.kambo.fragment.NotificationFragment;
import com.sellalin.android.kambo.util.states.NotificationActivityState;

/*
Se declara clase para recargar los contenedores de las notificaciones con cada fragment (Pestañas)
En el metodo getItem se le asigna a cada pestaña un bundle, donde se especifica el tipo de fragment.
El bundle indica que pestaña se esta cargando:
Si es la pestaña pendientes, aceptadas, o rechazadas
 */
public class NotificationFragmentAdapter extends FragmentPagerAdapter {

    /**
     * getCount returns this unchanged. Positions past 2 get a null fragment and a null title.
     */
    private int numbers_sections;
    /**
     * Used only to resolve tab titles from string resources.
     */
    private final Context context;

    public NotificationFragmentAdapter(FragmentManager fm, int numbers_sections, Context context) {
        super(fm);
        this.numbers_sections = numbers_sections;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        NotificationFragment notificationFragment = null;
        Bundle args = null;
        switch (position) {
            case 0:
                notificationFragment = new NotificationFragment();
                args = new Bundle();
                // The ordinal is stored, not the constant, so reordering the constants of
                // NotificationActivityState changes which int each tab receives.
                args.putInt("FragmentType", NotificationActivityState.NUEVAS.ordinal());
                notificationFragment.setArguments(args);
                break;

            case 1:
                notificationFragment = new NotificationFragment();
                args = new Bundle();
                args.putInt("FragmentType", NotificationActivityState.ACEPTADAS.ordinal());
                notificationFragment.setArguments(args);
                break;

            case 2:
                notificationFragment = new NotificationFragment();
                args = new Bundle();
                args.putInt("FragmentType", NotificationActivityState.RECHAZADAS.ordinal());
                notificationFragment.setArguments(args);
                break;

            default:
                notificationFragment = null;
        }

        return notificationFragment;
    }

    @Override
    public int getCount() {
        return numbers_sections;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = null;
        switch (position) {
            case 0:
                title = context.getResources().getString(R.string.title_activity_notification_pending);
                break;
            case 1:
                title = context.getResources().getString(R.string.title_activity_notification_accepted);
                break;
            case 2:
                title = context.getResources().getString(R.string.title_activity_notification_rejected);
                break;
            default:
                title = null;
        }
        return title;
    }
}
