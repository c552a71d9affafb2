/*
 * Shows the HyperNet guide inside LocalFragment's child frame. startUi wires a single back image
 * to this fragment, and tapping it opens LocalStatusActivity with a custom slide transition.
 */
package com.miradex.yoapp.architecture.ui.fragment.hypernet;

import android.content.Intent;
import android.view.View;

import com.miradex.layer.ui.activity.LocalStatusActivity;
import com.miradex.yoapp.R;

import io.left.framekit.ui.fragment.BaseFragment;
import io.left.framekit.util.AndroidUtil;
import io.left.framekit.util.ViewUtil;

public final class LocalGuideFragment extends BaseFragment implements View.OnClickListener {
    @Override
    protected void startUi() {
        super.startUi();

        initView();
    }

    private void initView() {
        ViewUtil.setClickListener(this.getView(), R.id.imageLocalGuideBack, this);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.imageLocalGuideBack) {
            final LocalFragment localFragment = (LocalFragment) getParentFragment();

            // The parent is cast to LocalFragment but is used only as a check: with no parent, the
            // tap does nothing.
            if (localFragment != null) {
                // The activity start is posted instead of run inside the click. getActivity is
                // read when the runnable runs, not at tap time.
                AndroidUtil.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent=new Intent(getActivity(), LocalStatusActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.anim_status_left_right);

                    }
                });
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_local_guide;
    }

    @Override
    public boolean backPressed() {
        return false;
    }

}
