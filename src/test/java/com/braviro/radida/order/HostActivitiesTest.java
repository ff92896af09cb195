/*
 * Checks that SeeDoctorActivity, AssociationActivity and InnerExpertActivity each show their
 * matching fragment in their layout's fragment container once set up.
 */
package com.braviro.radida.order;

import static org.junit.Assert.assertTrue;

import com.braviro.radida.TestSupport;
import com.braviro.radida.fragment.Fragment_Association;
import com.braviro.radida.fragment.Fragment_InnerExpert;
import com.braviro.radida.fragment.Fragment_SeeDoctor;
import com.braviro.radida.radidazj.AssociationActivity;
import com.braviro.radida.radidazj.InnerExpertActivity;
import com.braviro.radida.radidazj.R;
import com.braviro.radida.radidazj.SeeDoctorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HostActivitiesTest {

    @Test
    public void eachHostOpensWithItsFragment() throws Exception {
        // A single sign-in as doctor01 serves all three screens, which are set up one after
        // another in the same test.
        TestSupport.signIn(TestSupport.backEnd(), "doctor01");
        assertTrue(Robolectric.setupActivity(SeeDoctorActivity.class).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_seeDoctor) instanceof Fragment_SeeDoctor);
        assertTrue(Robolectric.setupActivity(AssociationActivity.class).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_association) instanceof Fragment_Association);
        assertTrue(Robolectric.setupActivity(InnerExpertActivity.class).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_innerExpert) instanceof Fragment_InnerExpert);
    }
}
