/*
 * Shows the saved school's address, phone, website and a map marker. The marker position comes
 * first from the school's stored lat and lan strings. Then a worker thread geocodes the address
 * text. If the Geocoder throws, an AsyncTask asks the Google Geocoding web service and reads the
 * first result. Every position found goes through setMap, which clears the map, moves the single
 * reused marker and zooms there. Touches on the map stop the collapsing toolbar from taking the
 * gesture.
 */
package com.alletro.app.user.home.tabs;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.alletro.app.network.models.Schools;
import com.alletro.app.user.AppController;
import com.alletro.app.user.R;
import com.alletro.app.user.common.BaseFragment;
import com.alletro.app.user.utils.WorkaroundMapFragment;
import com.alletro.app.util.Utils;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactUsFragment extends BaseFragment {
    private static final String TAG = "Contact Us";

    private WorkaroundMapFragment mMapFragment;
    /**
     * Built once, on the first setMap, with the school's name as its title; later calls only move
     * its position.
     */
    private MarkerOptions mMarker;
    private Schools.School mSchool;

    private TextView mTextViewAddress, mTextViewPhone, mTextViewWebsite;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;


    public static ContactUsFragment newInstance() {
        return new ContactUsFragment();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_contact_us;
    }

    @Override
    public String getToolbarTitle() {
        return "Contact Us";
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTextViewAddress = view.findViewById(R.id.textViewAddress);
        mTextViewPhone = view.findViewById(R.id.textViewPhone);
        mTextViewWebsite = view.findViewById(R.id.textViewWebsite);
        mCollapsingToolbarLayout = view.findViewById(R.id.collapsing);

        mSchool = AppController.getInstance().getUserPreferences().getSchool();

        mMapFragment = (WorkaroundMapFragment) getChildFragmentManager().findFragmentById(R.id.mapFragment);
        // Stops the collapsing toolbar from intercepting the touch, so drags pan the map instead
        // of scrolling the header.
        mMapFragment.setListener(new WorkaroundMapFragment.OnTouchListener() {
            @Override
            public void onTouch() {
                mCollapsingToolbarLayout.requestDisallowInterceptTouchEvent(true);
            }
        });

        setContactUs();
    }

    private void setContactUs() {
        // With no saved school nothing is filled in and the map stays empty.
        if (mSchool != null) {
            try {
                // parseDouble throws on a null or non-numeric string, for example a lan of "x".
                // The catch lets the texts and the address lookup still run.
                setMap(new LatLng(Double.parseDouble(mSchool.lat), Double.parseDouble(mSchool.lan)));
            } catch (Exception e) {
                // No stored position: the address lookup below places the marker
                e.printStackTrace();
            }
            mTextViewAddress.setText(mSchool.address);
            mTextViewPhone.setText(mSchool.phone);
            mTextViewWebsite.setText(mSchool.website);
            // The address is copied into a final local so the worker thread's runnable can capture
            // it.
            final String address = mSchool.address;
            // The geocoder blocks on the network, so it runs off the main thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getLatLongFromPlace(address);
                }
            }).start();
        }

    }

    /**
     * Runs on a worker thread; what it shows is posted to the view's thread.
     */
    public void getLatLongFromPlace(final String place){
        try {
            // Asks for up to 5 matches but uses only the first. An empty list makes get(0) throw,
            // which the catch below routes to the web service.
            List<Address> addresses = new Geocoder(AppController.getInstance()).getFromLocationName(place, 5);

            if(addresses == null){
                final String noAddress = AppController.getInstance().getString(R.string.no_address_available);
                // The snackbar is posted to the root view so it runs on the view's thread rather
                // than this worker thread.
                mRootView.post(new Runnable() {
                    @Override
                    public void run() {
                        Utils.showLongSnackBar(noAddress, mRootView);
                    }
                });
            } else {
                Address location = addresses.get(0);

                double lat = location.getLatitude();
                double lon = location.getLongitude();

                final LatLng latLng = new LatLng(lat, lon);
                mRootView.post(new Runnable() {
                    @Override
                    public void run() {
                        setMap(latLng);
                    }
                });
            }


        } catch (Exception e) {
            e.printStackTrace();
            // Geocoder failed, fall back to the web geocoding service
            mRootView.post(new Runnable() {
                @Override
                public void run() {
                    FetchLatLongFromService fetch_latlng_from_service_abc = new FetchLatLongFromService(place);

                    fetch_latlng_from_service_abc.execute();
                }
            });
        }
    }

    /**
     * As an inner class it holds the fragment, so onPostExecute can call setMap on the main thread
     * once the download ends.
     */
    public class FetchLatLongFromService extends AsyncTask<Void, Void, StringBuilder> {

        String place;

        public FetchLatLongFromService(String place) {
            this.place = place;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            cancel(true);

        }

        @Override
        protected StringBuilder doInBackground(Void... params) {
            // Stays null on any failure, and onPostExecute treats null as nothing to show.
            StringBuilder jsonResults = null;
            HttpURLConnection conn = null;
            try {

                jsonResults = new StringBuilder();
                // URLEncoder makes the address safe for a query string, for example "Main St"
                // becomes "Main+St".
                String googleMapUrl = "https://maps.googleapis.com/maps/api/geocode/json?address="
                        + URLEncoder.encode(place, "UTF-8") + "&sensor=false";

                URL url = new URL(googleMapUrl);
                conn = (HttpURLConnection) url.openConnection();
                InputStreamReader in = new InputStreamReader(conn.getInputStream());
                int read;
                char[] buff = new char[1024];
                // Reads in 1024-char chunks and appends only the count read, so a short last chunk
                // adds no stale characters from the buffer.
                while ((read = in.read(buff)) != -1) {
                    jsonResults.append(buff, 0, read);
                }
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
                jsonResults = null;
            } finally {
                // The connection is closed in finally, so it is released whether the read
                // succeeded or threw.
                if (conn != null) {
                    conn.disconnect();
                }
            }

            return jsonResults;

        }

        @Override
        protected void onPostExecute(StringBuilder result) {
            super.onPostExecute(result);

            if (result == null) {
                return;
            }

            try {
                // Reads results[0].geometry.location.lat and lng. A missing key or an empty
                // results array throws JSONException, which is caught, so no marker is placed.
                JSONObject jsonObj = new JSONObject(result.toString());

                JSONObject before_geometry_jsonObj = jsonObj.getJSONArray("results").getJSONObject(0);
                JSONObject geometry_jsonObj = before_geometry_jsonObj.getJSONObject("geometry");
                JSONObject location_jsonObj = geometry_jsonObj.getJSONObject("location");

                String lat_helper = location_jsonObj.getString("lat");
                double lat = Double.valueOf(lat_helper);

                String lng_helper = location_jsonObj.getString("lng");
                double lng = Double.valueOf(lng_helper);

                LatLng point = new LatLng(lat, lng);
                Log.e(TAG, "onPostExecute: " + point.latitude);
                Log.e(TAG, "onPostExecute: " + point.longitude);
                setMap(point);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    private void setMap(final LatLng latLng) {
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // Clearing first removes the earlier marker, so the stored-coordinate and geocoded
                // positions never both show.
                googleMap.clear();
                try {
                    BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.school);
                    if (mMarker == null) {
                        mMarker = new MarkerOptions().position(latLng)
                                .title(mSchool.name)
                                .draggable(true)
                                .icon(icon);
                    }

                    mMarker.position(latLng);
                    // Zoom level 14.0 centres the camera on the point, and the camera animates
                    // there rather than jumping.
                    googleMap.animateCamera( CameraUpdateFactory.newLatLngZoom(latLng , 14.0f) );
                    googleMap.addMarker(mMarker);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
