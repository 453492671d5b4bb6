/*
 * Lists the user's shipping addresses. A row tap opens that address for editing, and a button adds
 * a new one. When the previous fragment is order confirmation, the screen acts as an address
 * picker: each row shows a checkbox, and the chosen address object is kept in the
 * "currSelectedAddress" application tag. onResume clears that tag and requests the list. Each row
 * the adapter binds then sets the selection: row 0 takes it while nothing is chosen, a default
 * address takes it until the user checks a row, and a checked row takes it. onBack clears the tag
 * when there are no rows.
 */
package com.cyveno.android.yj.fragements;

import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.cyveno.android.yj.R;
import com.cyveno.android.yj.YjApplication;
import com.cyveno.android.yj.activity.Main;
import com.cyveno.android.yj.adapter.GeneralAdapter;
import com.cyveno.android.yj.domain.AddressListModel;
import com.cyveno.android.yj.logic.FindAddressListRequest;
import com.cyveno.android.yj.logic.Request;

public class ShippingAddressFragment extends BaseFragment implements View.OnClickListener {

    ListView myself_shippingaddress_list;
    Button new_addressbutton;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_addressbutton:
                loadFragment(NewAddressFragment.class);
                break;
        }
    }

    @Override
    public int getLayoutRes() {

        return R.layout.goocqyj_myselfshippingaddress;
    }

    @Override
    protected void initView(View layout) {

        myself_shippingaddress_list = (ListView) layout.findViewById(R.id.myself_shippingaddress_list);
        myself_shippingaddress_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The row view's tag is stored as "currEditAddress" before the edit screen loads.
                YjApplication.getInstance().setTag("currEditAddress", view.getTag());
                loadFragment(EditAddressFragment.class);
            }
        });

        new_addressbutton = (Button) layout.findViewById(R.id.new_addressbutton);
        new_addressbutton.setOnClickListener(this);

        // When opened from order confirmation, the title reads "选择收货地址" (choose shipping address).
        if (Main.getInstance().getLastFragement() == OrderConfirmFragment.class) {
            ((TextView) layout.findViewById(R.id.myself_shippingaddress_title_name)).setText("选择收货地址");
        }

        super.initView(layout);

    }

    @Override
    public void onResume() {
        // Clears any earlier choice before the list reloads. Binding the rows sets it again from
        // the default address, else row 0, or the checked address.
        YjApplication.getInstance().removeTag("currSelectedAddress");
        post(new FindAddressListRequest(this, getActivity(0)));
        super.onResume();
    }

    @Override
    public boolean onBack() {

        // With no adapter or no rows, the tag is removed again so that no selected address
        // outlives an empty list.
        if ((myself_shippingaddress_list.getAdapter() == null)
                || (myself_shippingaddress_list.getAdapter().getCount() == 0)) {
            YjApplication.getInstance().removeTag("currSelectedAddress");
        }
        return super.onBack();
    }

    @Override
    public void handleResponse(Request req, int code, Object obj) {

        if (req instanceof FindAddressListRequest) {
            // This needs both a zero code and a successful body. Otherwise the list keeps its
            // previous adapter.
            if ((code == 0) && isSuccess(obj)) {
                final AddressListModel am = getGson().fromJson(obj.toString(), AddressListModel.class);

                postOnUi(new Runnable() {

                    @Override
                    public void run() {

                        String[] fields = { "consignee", "phone", "address" };
                        int[] ids = { R.id.address_name, R.id.address_phone, R.id.address };

                        // A new adapter is built for each response, so the picked flag and the
                        // checkbox map below start fresh with every load.
                        myself_shippingaddress_list.setAdapter(new GeneralAdapter(getActivity(0),
                                am.getData(), R.layout.goocqyj_myselfshippingaddress_listitem, ids, fields,

                                new GeneralAdapter.ItemAlterEnable() {

                                    // Checkbox of each bound row, keyed by position. It is used to
                                    // uncheck the other rows.
                                    SparseArray<View> checkBoxs = new SparseArray<View>();
                                    // Set once the user checks a row.
                                    boolean picked;

                                    @Override
                                    public void alterItem(View item, int pos, final Object obj) {

                                        // Checkboxes are visible only in picker mode, but the
                                        // selection tag is set in both modes.
                                        if (Main.getInstance().getLastFragement() == OrderConfirmFragment.class) {
                                            item.findViewById(R.id.selectedItem).setVisibility(View.VISIBLE);
                                        } else {
                                            item.findViewById(R.id.selectedItem).setVisibility(View.GONE);

                                        }

                                        // Row 0 holds the selection while there is none.
                                        if (pos == 0 && YjApplication.getInstance().getTag("currSelectedAddress") == null) {
                                            YjApplication.getInstance().setTag("currSelectedAddress", obj);
                                        }

                                        String isDefault = getString(obj, "isDefault");
                                        // Example: row 0 holds address A and row 1 holds default
                                        // address B. Binding row 0 finds no selection, so A is
                                        // stored and checked. Binding row 1 then stores B and
                                        // unchecks row 0's box, leaving B selected.
                                        if ("1".equals(isDefault)) {
                                            // Binding a default address selects it, and unchecks
                                            // row 0, until the user checks a row.
                                            if (!picked) {
                                                YjApplication.getInstance().setTag("currSelectedAddress", obj);
                                                if (pos != 0 && checkBoxs.get(0) != null) ((CheckBox) checkBoxs.get(0)).setChecked(false);
                                            }
                                            item.findViewById(R.id.defaultFlag).setVisibility(View.VISIBLE);

                                        } else {
                                            item.findViewById(R.id.defaultFlag).setVisibility(View.GONE);
                                        }

                                        // Each bound row shows whether it holds the selection. Its
                                        // listener is attached below, so this fires nothing.
                                        ((CheckBox) item.findViewById(R.id.selectedItem)).setChecked(obj == YjApplication.getInstance().getTag("currSelectedAddress"));
                                        // Recorded so that a later check, or a default row bound
                                        // later, can uncheck this box.
                                        checkBoxs.put(pos, item.findViewById(R.id.selectedItem));

                                        ((CheckBox) item.findViewById(R.id.selectedItem))
                                                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                                                    @Override
                                                    public void onCheckedChanged(CompoundButton buttonView,
                                                                                 boolean isChecked) {

                                                        // Unchecking the other boxes fires their listeners
                                                        // with false, which changes nothing. Only the row
                                                        // being checked updates the selection.
                                                        if (isChecked) {
                                                            picked = true;
                                                            // The loop walks keys 0 to size-1, which matches
                                                            // positions once rows 0 to n-1 have been bound.
                                                            for (int i = 0; i < checkBoxs.size(); i++) {

                                                                if (checkBoxs.get(i) != buttonView) {
                                                                    ((CheckBox) checkBoxs.get(i)).setChecked(false);
                                                                }

                                                            }
                                                            // The checked row's address object becomes the
                                                            // selection, and later binds compare against it by
                                                            // reference.
                                                            YjApplication.getInstance().setTag("currSelectedAddress", obj);
                                                        }
                                                    }

                                                });

                                    }
                                }));

                    }
                });

            }

        }
        super.handleResponse(req, code, obj);

    }
}
