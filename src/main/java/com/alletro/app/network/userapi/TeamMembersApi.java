/*
 * Fetches team members from the Home service and reports them to a listener set at construction.
 * getTeamMembers passes the map as request data and enqueues the call. On success each member's
 * name is logged before the whole list goes to the listener; on failure the RetrofitException is
 * forwarded. No request id is carried.
 */
package com.alletro.app.network.userapi;

import android.util.Log;

import com.alletro.app.network.RetrofitApiClient;
import com.alletro.app.network.error.RetrofitException;
import com.alletro.app.network.interfaces.Manager;
import com.alletro.app.network.interfaces.RetrofitCall;
import com.alletro.app.network.interfaces.RetrofitCallbackListener;
import com.alletro.app.network.models.TeamMembers;

import java.util.List;
import java.util.Map;

public class TeamMembersApi {

    private final TeamMembersListener mTeamMembersListener;

    public TeamMembersApi(TeamMembersListener teamMembersListener) {
        this.mTeamMembersListener = teamMembersListener;
    }

    public interface TeamMembersListener {
        void onTeamMembersFetched(List<TeamMembers> teamMembersList);

        void onTeamMembersFailure(RetrofitException error);
    }

    public void getTeamMembers(Map<String, String> map) {
        Manager.Home homeManager = RetrofitApiClient.createService(Manager.Home.class);
        RetrofitCall<List<TeamMembers>> call = homeManager.getTeamMembers(map);
        call.enqueue(new RetrofitCallbackListener<List<TeamMembers>>() {
            @Override
            public void success(List<TeamMembers> response) {
                // The loop runs before the listener is called, so a null response throws
                // NullPointerException here and the listener is never told. An empty list logs
                // nothing and is still forwarded.
                for (TeamMembers tm: response) {
                    Log.e("TEAM MEMBERS", "success: "+tm.name);
                }
                mTeamMembersListener.onTeamMembersFetched(response);
            }

            @Override
            public void onFailure(RetrofitException error) {
                mTeamMembersListener.onTeamMembersFailure(error);
            }
        });
    }
}
