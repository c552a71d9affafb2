/*
 * Shows a group-name form. When the floating button is tapped, it checks that a name was entered
 * and then builds a GroupCreationMessage from it; an empty name puts an error on the text field
 * instead.
 */
package com.miradex.message.fragment;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.miradex.message.callback.GroupActivityCallback;
import com.miradex.message.control.Util;
import com.miradex.message.data.model.GroupCreationMessage;
import com.miradex.yoapp.R;

public class NewGroupActivityFragment extends Fragment {

    private GroupActivityCallback activityCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_group, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener field is initialised when the fragment is constructed, so it already exists
        // by the time the view is created.
        getFabButton().setOnClickListener(onClickListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // If the host activity does not implement GroupActivityCallback, the cast failure is
            // swallowed and the field stays null.
            activityCallback = (GroupActivityCallback) getActivity();
        } catch (ClassCastException e) {
        }
    }

    /**
     * Both view getters look the view up on every call and need getView() to be non-null, so they
     * work only while the fragment's view exists.
     */
    private FloatingActionButton getFabButton() {
        return (FloatingActionButton) getView().findViewById(R.id.fab);
    }

    private EditText getEditGroupName() {
        return (EditText) getView().findViewById(R.id.editGroupName);
    }

    private void sendDummyGroupRequest() {
        String groupName = getEditGroupName().getText().toString();
        if (Util.onUtil().isEmpty(groupName)) {
            getEditGroupName().setError("Enter Valid Group Name");
            return;
        }

        GroupCreationMessage creationMessage = new GroupCreationMessage();
        creationMessage.groupName = groupName;
    }

    private final View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.fab)
                sendDummyGroupRequest();

        }
    };
}
