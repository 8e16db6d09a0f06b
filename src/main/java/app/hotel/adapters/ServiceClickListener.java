/*
 * Forwards a click on a service row to the callbacks of the adapter that owns the row's view
 * holder, passing the ServiceData captured when the listener was built.
 */
package app.hotel.adapters;

import android.view.View;

import com.cyrotia.audioguide.data.hotels.ServiceData;

public final class ServiceClickListener implements android.view.View.OnClickListener {
    public final int kind;

    public ServiceClickListener(ServiceViewHolder viewHolder, ServiceData serviceData, int kind) {
        this.kind = kind;
        this.owner = viewHolder;
        this.service = serviceData;
    }

    public final ServiceViewHolder owner;
    public final ServiceData service;

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        ServiceData service;
        ServiceViewHolder owner;
        // Every kind value, 0 or any other, makes the same onServiceClicked call.
        switch (kind){
            case 0:{
                owner = this.owner;
                service = this.service;
                owner.adapter.callbacks.onServiceClicked(service);
                break;
            }
            default:{
                owner = this.owner;
                service = this.service;
                owner.adapter.callbacks.onServiceClicked(service);
            }
        }

    }
}
