/*
 * Loads the slide list for a school from the Home service and passes it to a listener set at
 * construction. getSlides sends the school UUID through getSchoolSlides and enqueues the call. The
 * callback forwards either the slides or the RetrofitException.
 */
package com.alletro.app.network.userapi;

import com.alletro.app.network.RetrofitApiClient;
import com.alletro.app.network.error.RetrofitException;
import com.alletro.app.network.interfaces.Manager;
import com.alletro.app.network.interfaces.RetrofitCall;
import com.alletro.app.network.interfaces.RetrofitCallbackListener;
import com.alletro.app.network.models.Slides;

import java.util.List;

public class SlidesApi {

    private final SlidesListener mSlidesListener;

    public SlidesApi(SlidesListener slidesListener) {
        this.mSlidesListener = slidesListener;
    }

    /**
     * Neither callback carries a request id, so overlapping calls on one instance reach the same
     * two methods with nothing to distinguish them.
     */
    public interface SlidesListener {
        void onSlidesFetched(List<Slides> slides);

        void onSlidesFailure(RetrofitException error);
    }

    public void getSlides(String schoolUuid) {
        Manager.Home homeManager = RetrofitApiClient.createService(Manager.Home.class);
        RetrofitCall<List<Slides>> call = homeManager.getSchoolSlides(schoolUuid);
        call.enqueue(new RetrofitCallbackListener<List<Slides>>() {
            @Override
            public void success(List<Slides> response) {
                mSlidesListener.onSlidesFetched(response);
            }

            @Override
            public void onFailure(RetrofitException error) {
                mSlidesListener.onSlidesFailure(error);
            }
        });
    }
}
