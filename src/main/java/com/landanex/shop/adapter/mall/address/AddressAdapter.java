package com.landanex.shop.adapter.mall.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.landanex.headline.R;
import com.landanex.shop.adapter.BaseListAdapter;
import com.landanex.shop.bean.mall.AddrView;
import com.landanex.shop.ui.mall.address.MyAddressActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's addresses: person, phone and address; in picking mode the user marks one, and each
 * row's edit button opens the address form (request code 4).
 */
public class AddressAdapter extends BaseListAdapter<AddrView> {

    private String selectedId;
    private final boolean confirmSelection;

    public AddressAdapter(Context context, List<AddrView> addresses, int screenWidth, String selectedId,
            boolean fromAddressActivity, boolean confirmSelection) {
        super(context, addresses);
        this.selectedId = selectedId;
        this.confirmSelection = confirmSelection;
    }

    public List<AddrView> getAddresses() {
        return getData();
    }

    /**
     * The marked address, or null when none is.
     */
    public AddrView getSelected() {
        for (AddrView address : getData()) {
            if (address.getId() != null && address.getId().equals(selectedId)) {
                return address;
            }
        }
        return null;
    }

    public void refresh(ArrayList<AddrView> addresses, String selectedId) {
        this.selectedId = selectedId;
        setData(addresses);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent, int position) {
        return inflater.inflate(R.layout.layout_address_item, parent, false);
    }

    @Override
    protected void bindView(View view, int position) {
        final AddrView address = getItem(position);
        ((TextView) findView(view, R.id.address_person)).setText(address.getPerson() + "  " + address.getMobile());
        ((TextView) findView(view, R.id.address_text)).setText(
                address.getPrName() + address.getCiName() + address.getArName() + address.getAddr());
        RadioButton mark = findView(view, R.id.address_mark);
        mark.setVisibility(confirmSelection ? View.VISIBLE : View.GONE);
        mark.setChecked(address.getId() != null && address.getId().equals(selectedId));
        mark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedId = address.getId();
                notifyDataSetChanged();
            }
        });
        findView(view, R.id.address_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyAddressActivity.class);
                intent.putExtra("addrView", address);
                ((Activity) context).startActivityForResult(intent, 4);
            }
        });
    }
}
