package com.teltevo.blacklist_callblocker;

import android.support.design.widget.TabLayout;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StartTest extends AppTestCase {
    @Test
    public void grantedAppOpensMainWithTwoTabs() {
        TabLayout tabs = startApp().findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Blacklist", tabs.getTabAt(0).getText());
        assertEquals("Block log", tabs.getTabAt(1).getText());
        System.out.println("MainActivity open, tabs: " + tabs.getTabAt(0).getText() + " | " + tabs.getTabAt(1).getText());
    }
}
