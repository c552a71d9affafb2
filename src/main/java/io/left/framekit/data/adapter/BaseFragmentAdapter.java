package io.left.framekit.data.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import io.left.framekit.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over pages added as a title and a fragment class. Each page's fragment is made
 * once, when the pager first asks for it, and kept for {@link #getFragment(int)}.
 */
public abstract class BaseFragmentAdapter<T extends BaseFragment> extends FragmentPagerAdapter {

    private final List<String> titles = new ArrayList<>();
    private final List<Class<?>> classes = new ArrayList<>();
    private final List<T> fragments = new ArrayList<>();

    protected BaseFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Adds a page at the end.
     */
    public void addPage(String title, Class<?> fragmentClass) {
        titles.add(title);
        classes.add(fragmentClass);
        fragments.add(null);
        notifyDataSetChanged();
    }

    /**
     * The fragment of the page at position; null when the position is out of range or the page's
     * fragment has not been made yet.
     */
    public T getFragment(int position) {
        if (position < 0 || position >= fragments.size()) {
            return null;
        }
        return fragments.get(position);
    }

    /**
     * Returns the fragment of the page at position, making it from the page's class the first
     * time.
     */
    protected Fragment newFragment(int position) {
        T fragment = fragments.get(position);
        if (fragment == null) {
            try {
                fragment = (T) classes.get(position).newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException("Cannot make page " + classes.get(position), e);
            }
            fragments.set(position, fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return classes.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
