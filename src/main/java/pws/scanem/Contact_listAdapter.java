/*
 * Shows saved contacts as rows holding the full name and the mobile number, and reuses recycled
 * row views. Each row's delete control removes that contact from the database by its id and from
 * the backing list, then refreshes the list. When the last contact is gone, it asks the list
 * fragment to show its dialog.
 */
package pws.scanem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import pws.scanem.database.DBHelper;
import pws.scanem.database.EmoplyeeDetailModel;
import pws.scanem.fragment.ContactListFragment;

/**
 * Rows of saved contacts: name, mobile and a delete control that removes the contact from the
 * database and the list.
 */
public class Contact_listAdapter extends BaseAdapter {
    Context context;
    List<EmoplyeeDetailModel> contacts;
    ContactListFragment listFragment;

    public Contact_listAdapter(Context context, List<EmoplyeeDetailModel> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    public void setListFragment(ContactListFragment listFragment) {
        this.listFragment = listFragment;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the contact's database id, so the list's item ids match stored rows.
        return contacts.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.row_contact, parent, false);
        final EmoplyeeDetailModel contact = contacts.get(position);
        ((TextView) row.findViewById(R.id.tvRowName)).setText(contact.getFirst_name() + " " + contact.getLast_name());
        ((TextView) row.findViewById(R.id.tvRowMobile)).setText(contact.getMobile());
        // A new listener is set on every bind, so a recycled row deletes the contact it now shows,
        // not the one it showed before.
        row.findViewById(R.id.btnRowDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DBHelper(context).deleteEntry(contact.getId());
                contacts.remove(contact);
                notifyDataSetChanged();
                // setListFragment must have been called before the last row can be deleted, since
                // the fragment is called here.
                if (contacts.isEmpty()) {
                    listFragment.showDialog();
                }
            }
        });
        return row;
    }
}
