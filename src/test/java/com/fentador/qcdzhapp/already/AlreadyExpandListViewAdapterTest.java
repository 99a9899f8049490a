/*
 * Robolectric tests of AlreadyExpandListViewAdapter with one group whose children are the test's
 * own companies list. Each row call appends a bean and renders the newest child. The item-click
 * listener records every code it receives in clicks. The tests check the button label and
 * visibility that each business type and state gives, and the codes that clicks send. A last test
 * checks how the bean classes count inside a HashSet.
 */
package com.fentador.qcdzhapp.already;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fentador.qcdzhapp.R;
import com.fentador.qcdzhapp.already.adapter.AlreadyExpandListViewAdapter;
import com.fentador.qcdzhapp.bean.CompanyList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AlreadyExpandListViewAdapterTest {
    private final List<CompanyList.InfoBaseBean> companies = new ArrayList<>();
    private final List<Integer> clicks = new ArrayList<>();
    private AlreadyExpandListViewAdapter adapter;

    @Before
    public void setUp() {
        // Passes the live companies list rather than a copy, so beans that row adds later become
        // children of group 0 without rebuilding the adapter.
        List<List<? extends CompanyList.InfoBaseBean>> inner = Collections.singletonList(companies);
        adapter = new AlreadyExpandListViewAdapter(Collections.singletonList("设立"),
                Collections.singletonList(R.drawable.btn_blue), inner, RuntimeEnvironment.getApplication());
        // Keeps only the code each click passes; the bean is ignored.
        adapter.setItemClick((code, bean) -> clicks.add(code));
    }

    private View row(String name, String busiType, String state, boolean license) {
        CompanyList.InfoBaseBean bean = new CompanyList.InfoListSLBean();
        bean.setEntName(name);
        bean.setBusiType(busiType);
        bean.setState(state);
        bean.setHasDzyyzz(license);
        companies.add(bean);
        // Renders the newest child with no view to reuse, inside a throwaway parent.
        return adapter.getChildView(0, companies.size() - 1, false, null, new FrameLayout(RuntimeEnvironment.getApplication()));
    }

    private static Button pre(View row) {
        return row.findViewById(R.id.btn_pre);
    }

    private static Button license(View row) {
        return row.findViewById(R.id.btn_license);
    }

    @Test
    public void showsTheGroupAndItsCompaniesWithTheButtonsOfTheirTypeAndStateOrThePlaceholderName() {
        View group = adapter.getGroupView(0, true, null, null);
        assertEquals("设立", ((TextView) group.findViewById(R.id.tv_name)).getText().toString());

        // Type 01 in state 22 shows the notice label on the pre button and hides the license
        // button.
        View row = row("河南某某有限公司", "01", "22", false);
        assertEquals("河南某某有限公司", ((TextView) row.findViewById(R.id.tv_company_name)).getText().toString());
        assertEquals("核准通知书", pre(row).getText().toString());
        assertEquals(View.GONE, license(row).getVisibility());
        row.findViewById(R.id.tv_company_name).performClick();
        pre(row).performClick();
        // On this row the name tap sends 1 and the pre button sends 3, recorded in that order.
        assertEquals(Arrays.asList(1, 3), clicks);

        // A null company name shows the placeholder text instead.
        View unnamed = row(null, "04", "07", false);
        assertEquals("无核名登记", ((TextView) unnamed.findViewById(R.id.tv_company_name)).getText().toString());
    }

    @Test
    public void eachBusinessTypeAndStateGivesItsOwnButtonsAndClickCodes() {
        View rejected = row("a", "01", "08", false);
        assertEquals("驳回通知书", pre(rejected).getText().toString());
        pre(rejected).performClick();

        View preRejected = row("b", "04", "10", false);
        assertEquals("预审核驳回", pre(preRejected).getText().toString());
        pre(preRejected).performClick();

        // Type 23 in state 12 with a license hides the pre button and leaves only the license
        // button to press.
        View merged = row("c", "23", "12", true);
        assertEquals(View.GONE, pre(merged).getVisibility());
        license(merged).performClick();

        View promise = row("d", "21", "91", true);
        assertEquals("承诺书", pre(promise).getText().toString());
        assertEquals(View.GONE, license(promise).getVisibility());
        pre(promise).performClick();

        View both = row("e", "02", "12", true);
        assertEquals(View.VISIBLE, pre(both).getVisibility());
        assertEquals(View.VISIBLE, license(both).getVisibility());
        license(both).performClick();

        // Type 11 in state 08 shows neither button, even with a license.
        View none = row("f", "11", "08", true);
        assertEquals(View.GONE, pre(none).getVisibility());
        assertEquals(View.GONE, license(none).getVisibility());

        // Five presses above leave four codes, in this order.
        assertEquals(Arrays.asList(2, 4, 5, 4), clicks);
    }

    @Test
    public void beansOfOneKindWithOneRegOrgAreOneEntryOfASetAndAnotherKindIsAnother() {
        CompanyList.InfoBaseBean first = new CompanyList.InfoListSLBean();
        CompanyList.InfoBaseBean same = new CompanyList.InfoListSLBean();
        CompanyList.InfoBaseBean change = new CompanyList.InfoListBGBean();
        for (CompanyList.InfoBaseBean bean : Arrays.asList(first, same, change)) {
            bean.setRegOrg("410100");
        }
        // Two SL beans with the same regOrg collapse into one entry and the BG bean stays
        // separate, so the size is 2.
        assertEquals(2, new HashSet<>(Arrays.asList(first, same, change)).size());
    }
}
