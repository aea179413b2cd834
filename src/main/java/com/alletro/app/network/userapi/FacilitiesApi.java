/*
 * Requests a school's facilities from the Home service and delivers them to the listener held in a
 * final field. getFacilities passes the school UUID to the service and enqueues the call. The
 * callback forwards the list or the RetrofitException, each paired with the same request id.
 */
package com.alletro.app.network.userapi;

import com.alletro.app.network.RetrofitApiClient;
import com.alletro.app.network.error.RetrofitException;
import com.alletro.app.network.interfaces.Manager;
import com.alletro.app.network.interfaces.RetrofitCall;
import com.alletro.app.network.interfaces.RetrofitCallbackListener;
import com.alletro.app.network.models.Facility;

import java.util.List;

public class FacilitiesApi {

    private static final String TAG = FacilitiesApi.class.getSimpleName();
    private final FacilitiesListener mFacilitiesListener;

    public FacilitiesApi(FacilitiesListener facilitiesListener) {
        this.mFacilitiesListener = facilitiesListener;
    }

    /**
     * Both callbacks carry the byte given to getFacilities, so one listener serving several
     * fetches can tell them apart: a call made with id 7 is answered with id 7.
     */
    public interface FacilitiesListener {
        void onFacilitiesFetched(List<Facility> facilities, byte requestId);

        void onFailure(RetrofitException error, byte requestId);
    }


    public void getFacilities(String schoolUuid, final byte requestId) {
        Manager.Home service = RetrofitApiClient.createService(Manager.Home.class);
        RetrofitCall<List<Facility>> facilities = service.getFacilities(schoolUuid);
        facilities.enqueue(new RetrofitCallbackListener<List<Facility>>() {
            @Override
            public void success(List<Facility> response) {
                mFacilitiesListener.onFacilitiesFetched(response, requestId);
            }

            @Override
            public void onFailure(RetrofitException error) {
                mFacilitiesListener.onFailure(error, requestId);
            }
        });
    }
}
