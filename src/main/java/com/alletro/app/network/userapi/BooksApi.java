/*
 * Loads the books for one class from the StudentInformationCenter service and hands the result to
 * a listener set at construction. getBooks passes the class UUID straight to the service call and
 * enqueues it. It then relays either the book list or the RetrofitException to that listener,
 * along with the caller's request byte.
 */
package com.alletro.app.network.userapi;

import com.alletro.app.network.RetrofitApiClient;
import com.alletro.app.network.error.RetrofitException;
import com.alletro.app.network.interfaces.Manager;
import com.alletro.app.network.interfaces.RetrofitCall;
import com.alletro.app.network.interfaces.RetrofitCallbackListener;
import com.alletro.app.network.models.Books;

import java.util.List;

public class BooksApi {

    private BooksListener mBooksListener;

    public BooksApi(BooksListener booksListener) {
        this.mBooksListener = booksListener;
    }

    public interface BooksListener {
        void onBooksFetched(List<Books> listOfBooks, byte requestType);

        void onBooksFailure(RetrofitException error, byte requestType);
    }

    /**
     * requestMode is final so the anonymous callback can read it; whatever value goes in comes
     * back unchanged as requestType in onBooksFetched or onBooksFailure.
     */
    public void getBooks(String classUuid, final byte requestMode) {
        Manager.StudentInformationCenter studentInformationCenter = RetrofitApiClient.createService(Manager.StudentInformationCenter.class);
        RetrofitCall<List<Books>> call = studentInformationCenter.getBooks(classUuid);
        call.enqueue(new RetrofitCallbackListener<List<Books>>() {
            @Override
            public void success(List<Books> response) {
                mBooksListener.onBooksFetched(response, requestMode);
            }

            @Override
            public void onFailure(RetrofitException error) {
                mBooksListener.onBooksFailure(error, requestMode);

            }
        });
    }

}
