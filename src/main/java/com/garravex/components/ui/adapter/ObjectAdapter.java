/*
 * Fills ListView rows from a list of maps: for each index i, the value stored under key from[i] is
 * handed to the view with id to[i]. getView inflates the layout resource or reuses convertView,
 * runs bindView, then lets an optional OnGetViewListener adjust the row with the whole map. Values
 * reach views only through the IViewBinder, which the constructor sets to a DefaultViewBinder.
 * Child views are found once per row and cached in a SparseArray held in the row view's tag.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ObjectAdapter extends BaseAdapter {
    public Context context;
    protected List<Map<String, Object>> data;
    private String[] from;
    /**
     * Extra attributes keyed by field name; callers add entries with AddBindAttribute and read
     * them back through GetBindAttributes.
     */
    private HashMap<String, BindAttribute> bindAttributes = new HashMap<>();
    private int[] to;
    private int resource;

    private LayoutInflater inflater;

    public List<Map<String, Object>> GetData() {
        return data;
    }

    public HashMap<String, BindAttribute> GetBindAttributes() {
        return bindAttributes;
    }

    public void AddBindAttribute(String fieldName, BindAttribute bindAttribute) {
        bindAttributes.put(fieldName, bindAttribute);
    }

    private IViewBinder viewBinder;
    private OnGetViewListener getViewListener;

    public IViewBinder getViewBinder() {
        return viewBinder;
    }

    public ObjectAdapter(Context context, List<Map<String, Object>> data,
                         int resource, String[] from, int[] to) {
        this.data = data;
        this.from = from;
        this.to = to;
        this.resource = resource;
        this.context = context;
        inflater = LayoutInflater.from(context);
        viewBinder = new DefaultViewBinder(context);
        notifyDataSetChanged();
    }

    public ObjectAdapter(Context context, int resource, String[] from, int[] to) {
        // Starts with an empty ArrayList so rows can later be added to the list returned by
        // GetData.
        this(context, new ArrayList<Map<String, Object>>(), resource, from, to);
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id does not follow a row if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent, resource);
    }

    public void setOnGetViewListener(OnGetViewListener getViewListener) {
        this.getViewListener = getViewListener;
    }

    public enum BindAttribute {
        layout_height,
        layout_width
    }

    public static class ViewHolder {
        public static <T extends View> T get(View view, int id) {
            // The row view's tag is reserved for this cache; a view whose tag holds anything other
            // than a SparseArray makes this cast throw.
            SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
            if (viewHolder == null) {
                viewHolder = new SparseArray<View>();
                view.setTag(viewHolder);
            }
            View childView = viewHolder.get(id);
            if (childView == null) {
                // A failed lookup stores null, and because get then returns null the search is
                // simply repeated on the next call.
                childView = view.findViewById(id);
                viewHolder.put(id, childView);
            }
            return (T) childView;
        }
    }

    public interface OnGetViewListener {
        void OnGetView(View view, Map<String, Object> item);
    }

    public interface IViewBinder {

        boolean setViewValue(View view, Object data);
    }

    private View createViewFromResource(int position, View convertView, ViewGroup parent, int resource) {
        View v;
        if (convertView == null) {
            v = inflater.inflate(resource, parent, false);
        } else {
            v = convertView;
        }

        bindView(position, v);

        // The listener runs after the default binding, so any values it sets replace what the
        // binder wrote.
        if (getViewListener != null)
            getViewListener.OnGetView(v, data.get(position));

        return v;
    }

    private void bindView(int position, View view) {
        // A null map for this position skips binding, and no view of the row is touched.
        final Map<String, Object> dataSet = data.get(position);
        if (dataSet == null) {
            return;
        }

        final IViewBinder viewBinder = this.viewBinder;
        final String[] from = this.from;
        final int[] to = this.to;
        // The loop runs over to.length, so from must have at least as many entries or indexing
        // from[i] throws.
        final int count = to.length;

        for (int i = 0; i < count; i++) {
            final View v = ViewHolder.get(view, to[i]);
            if (v != null) {
                final Object data = dataSet.get(from[i]);
                String text = data == null ? "" : data.toString();

                if (viewBinder != null) {
                    // The binder receives the raw map value, which may be null; its boolean result
                    // is ignored.
                    viewBinder.setViewValue(v, data);
                }
            }
        }
    }
}
