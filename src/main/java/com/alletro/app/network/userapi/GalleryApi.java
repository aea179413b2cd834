/*
 * Retrieves a school's gallery entries from the Home service and routes the outcome to a listener
 * supplied at construction. getGallery passes the school UUID to the service and enqueues the
 * call. The callback forwards the list or the RetrofitException, both tagged with the caller's
 * request id.
 */
package com.alletro.app.network.userapi;

import com.alletro.app.network.RetrofitApiClient;
import com.alletro.app.network.error.RetrofitException;
import com.alletro.app.network.interfaces.Manager;
import com.alletro.app.network.interfaces.RetrofitCall;
import com.alletro.app.network.interfaces.RetrofitCallbackListener;
import com.alletro.app.network.models.Gallery;

import java.util.List;

public class GalleryApi {

    private final GalleryListener mGalleryListener;

    public GalleryApi(GalleryListener galleryListener) {
        this.mGalleryListener = galleryListener;
    }

    public interface GalleryListener {
        void onGalleryListFetched(List<Gallery> galleryList, byte requestId);

        void onFailure(RetrofitException error, byte requestId);
    }

    /**
     * The constructor accepts a null listener; with one, the callback throws NullPointerException
     * as soon as either branch runs.
     */
    public void getGallery(String schoolUuid, final byte requestId) {
        Manager.Home homeManager = RetrofitApiClient.createService(Manager.Home.class);
        RetrofitCall<List<Gallery>> call = homeManager.getGallery(schoolUuid);
        call.enqueue(new RetrofitCallbackListener<List<Gallery>>() {
            @Override
            public void success(List<Gallery> response) {
                mGalleryListener.onGalleryListFetched(response, requestId);
            }

            @Override
            public void onFailure(RetrofitException error) {
                mGalleryListener.onFailure(error, requestId);
            }
        });
    }

}
