/*
 * Supplies a ViewPager with fragments registered in order through addFrag, and
 * FragmentStatePagerAdapter saves and restores their state as pages scroll.
 */
package com.quaterix.statussaverforallsocialmedia.Adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class ViewPagerAdapter(fm: FragmentManager?):FragmentStatePagerAdapter(fm) {
    var tabArrayList:ArrayList<String> = ArrayList()
    var fragmentList:ArrayList<Fragment> = ArrayList()


    override fun getItem(position: Int): Fragment {

        return fragmentList.get(position)

    }

    override fun getCount(): Int {
        return fragmentList.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return super.getPageTitle(position)


    }

    /**
     * Keeps fragmentList and tabArrayList aligned by index, so each title sits at the same
     * position as its page.
     */
    fun addFrag(fragment: Fragment, title:String){
        fragmentList.add(fragment)
        tabArrayList.add(title)
    }

}
