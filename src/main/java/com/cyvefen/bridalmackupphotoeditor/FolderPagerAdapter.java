/*
 * Pager adapter that turns a list of folder titles into tabs, creating one image list fragment per
 * title on demand. The page count, the titles and the fragments all follow the same copied list.
 */
package com.cyvefen.bridalmackupphotoeditor;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FolderPagerAdapter extends FragmentStatePagerAdapter {

    private List<String> titles = new ArrayList<>();

    public FolderPagerAdapter(FragmentManager fm) {
        super(fm);

    }

    public void setTitles(List<String> titles) {
        // Copies the titles, so the caller's list can change without affecting the pages until the
        // next setTitles call.
        this.titles.clear();
        this.titles.addAll(titles);
        notifyDataSetChanged();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {

        return Fragment_List_Images.newInstance(titles.get(position));
    }

    @Override
    public int getCount() {

        return titles.size();
    }
}
