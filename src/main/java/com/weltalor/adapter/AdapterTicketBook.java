/*
 * Binds a list of ticket-book entries to WgItemTicketBook widgets and attaches a shared
 * ticket-count change listener to each widget.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.weltalor.bean.TicketBookInfos;
import com.weltalor.view.widget.WgItemTicketBook;

import java.util.ArrayList;
import java.util.List;

public class AdapterTicketBook extends BaseListAdapter
{

    private Context                          context;

    /**
     * Starts empty so getCount is 0 before any data; setTicketBooks replaces the reference, and
     * getCount reads its live size.
     */
    private List<TicketBookInfos> ticketBooks = new ArrayList<TicketBookInfos>();

    private WgItemTicketBook.OnTicketNumChangeListener itemListener;

    public AdapterTicketBook(Context context)
    {

        this.context = context;
    }

    public void setItemListener(WgItemTicketBook.OnTicketNumChangeListener itemListener)
    {
        this.itemListener = itemListener;
    }

    public void setTicketBooks(List<TicketBookInfos> ticketBooks)
    {
        this.ticketBooks = ticketBooks;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {return ticketBooks.size();}

    @Override
    public Object getItem(int item) {return null;}

    @Override
    public long getItemId(int id) {return 0;}

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        WgItemTicketBook componentItem = null;
        if (convertView == null) componentItem = new WgItemTicketBook(context);
        else componentItem = (WgItemTicketBook) convertView;
        componentItem.setmInfos(ticketBooks.get(position));
        // A null listener is not set, so a recycled widget keeps whatever listener it had; the
        // listener should be set before rows are shown.
        if (itemListener != null) componentItem.setOnWgItemTicketBookListener(itemListener);
        return componentItem;
    }
}
