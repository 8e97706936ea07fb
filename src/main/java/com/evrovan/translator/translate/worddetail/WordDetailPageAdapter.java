package com.evrovan.translator.translate.worddetail;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

/**
 * Single-page adapter that shows one WordFragment for the current word.
 */
public class WordDetailPageAdapter extends FragmentStatePagerAdapter {

    private String word = "";

    public WordDetailPageAdapter(FragmentManager fm, String word) {
        super(fm);
        setWord(word);
    }

    @Override
    public Fragment getItem(int position) {
        // Always builds a new WordFragment for the current word. Position is ignored because
        // getCount is 1.
        return WordFragment.newInstance(word);

    }

    public void setWord(String word) {
        this.word = word;
        // Together with POSITION_NONE, this makes the pager drop the existing page and call
        // getItem again with the new word.
        notifyDataSetChanged();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        // A page saved before the screen was recreated shows the word looked up then, not this
        // adapter's word: it is not taken back, so getItem builds the page.
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int i) {
        return "牛津词典";
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone forces the pager to rebuild it on each
        // notifyDataSetChanged.
        return POSITION_NONE;
    }

}
