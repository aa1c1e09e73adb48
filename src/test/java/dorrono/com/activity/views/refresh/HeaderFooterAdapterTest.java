/*
 * Checks that a header-and-footer wrapper relays its inner adapter's change, insert and remove
 * notifications at positions offset by its header count. A three-row adapter is wrapped, given one
 * header and observed through the wrapper. Events fired on the inner adapter are recorded and
 * compared in order.
 */
package dorrono.com.activity.views.refresh;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The list's wrapper adapter: the wrapped adapter's row notifications reach the list behind the headers.
 */
@RunWith(RobolectricTestRunner.class)
public class HeaderFooterAdapterTest {

    @Test
    public void rowNotificationsAreShiftedByTheHeaders() {
        // Minimal inner adapter: binding does nothing because only notification positions are
        // tested.
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        };
        HeaderFooterAdapter adapter = new HeaderFooterAdapter(rows);
        // With exactly one header, every inner position should arrive one higher at the wrapper's
        // observers.
        adapter.addHeader(new View(RuntimeEnvironment.getApplication()));
        List<String> seen = new ArrayList<>();
        // Records only the kind and start position of each event, so item counts go unchecked.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                seen.add("changed " + positionStart);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                seen.add("inserted " + positionStart);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                seen.add("removed " + positionStart);
            }
        });

        // Fired on the inner adapter, not the wrapper, so these reach the observer only if the
        // wrapper relays them.
        rows.notifyItemChanged(0);
        rows.notifyItemInserted(1);
        rows.notifyItemRemoved(2);
        // Each inner position plus one header: 0 becomes 1, 1 becomes 2, 2 becomes 3.
        assertEquals(Arrays.asList("changed 1", "inserted 2", "removed 3"), seen);
    }
}
