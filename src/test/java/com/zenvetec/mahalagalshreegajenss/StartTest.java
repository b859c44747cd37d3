package com.zenvetec.mahalagalshreegajenss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenvetec.mahalagalshreegajenss.storage.ShareprefManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTest {

    @Test
    public void signInStoresTheSessionAndOpensHome() {
        Login login = signIn(MOBILE, "secret");
        assertEquals(MOBILE, ShareprefManager.getExamData("USERNAME", login));
        assertTrue(ShareprefManager.getExamData("TOKEN", login).length() > 10);
        assertEquals(3, login.getSharedPreferences("Login", 0).getStringSet("questions", null).size());
        assertEquals(Main_Screen.class.getName(), next(login).getComponent().getClassName());
    }
}
