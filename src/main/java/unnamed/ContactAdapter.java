/*
 * Binds a list of ContactItem values to RecyclerView rows inflated from row_contact, each showing
 * the contact name. The adapter keeps the activity and the list by reference rather than copying
 * them. setContacts swaps in a whole new list and redraws every row. A row tap calls back into the
 * activity with the holder's position as it stands at tap time, so the index still matches the
 * current list.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solralor.tirupatibalaji.ContactList_Activity;
import com.solralor.tirupatibalaji.R;

import java.util.ArrayList;

/**
 * One row per contact, showing its name. Tapping a row hands its position back to the
 * activity, which sets that contact's ringtone.
 */
public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactHolder> {
    public ContactList_Activity activity;
    public ArrayList<ContactItem> contacts;

    public ContactAdapter(ContactList_Activity activity, ArrayList<ContactItem> contacts) {
        this.activity = activity;
        this.contacts = contacts;
    }

    /**
     * Shows another list, such as the result of a new search.
     */
    public void setContacts(ArrayList<ContactItem> contacts) {
        this.contacts = contacts;
        // Refreshes every row; without it the view would keep showing the old list's names and
        // item count.
        notifyDataSetChanged();
    }

    @Override
    public ContactHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContactHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(final ContactHolder holder, int position) {
        holder.name.setText(contacts.get(position).name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the tap happens, not captured at bind time, because
                // the same holder can be rebound to another row.
                activity.setRingtone(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    public static class ContactHolder extends RecyclerView.ViewHolder {
        public TextView name;

        public ContactHolder(View view) {
            super(view);
            // Looked up once per holder and reused each time the row is rebound.
            name = view.findViewById(R.id.tv_contact);
        }
    }
}
