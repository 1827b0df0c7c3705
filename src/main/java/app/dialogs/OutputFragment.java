package app.dialogs;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;

import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdatro.process_video_cut.R;
import com.ixdatro.process_video_cut.activity.OutputsActivity;

import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import app.binding.MediaListBinding;
import app.encode.OutputItem;
import app.media.model.AudioModel;
import app.media.model.MediaModel;
import app.media.model.VideoModel;
import app.media.ui.OutputFilesAdapter;
import app.media.ui.RecyclerGestureListener;
import app.state.SortField;
import app.ui.outputlist.DetailFragment;
import app.ui.outputlist.MediaListViewModel;
import options.SelectionEvent;

/**
 * One tab of the outputs screen: the files of one output folder (the folder of its EXTRA_OPTIONS
 * query under the external storage), newest first, narrowed by the screen's search and filter
 * text and ordered by its sort field. A tap plays the file, a long press selects it on the
 * screen, the row menu plays, shows info or deletes.
 */
public class OutputFragment extends DetailFragment implements Refreshable, LoaderManager.LoaderCallbacks<Cursor> {
    public OutputFilesAdapter adapter;
    public List<OutputItem> fileList;
    public Loader<Cursor> loader;
    public int loaderId;
    public View rootView;
    public View contentView;
    public ActionMode actionMode;
    public String outputDir;
    public Cursor cursor;
    public String searchText;
    public String filterText;
    public SortField sortField;
    private MediaListViewModel filesModel;

    /**
     * The actions of a selection of rows.
     */
    public interface SelectionListener {
        void onShareSelected(SparseBooleanArray selection);

        void onDeleteSelected(SparseBooleanArray selection);

        void onSelectionCleared();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OutputsActivity) {
            ((OutputsActivity) context).refreshables.add(this);
        }
    }

    @Override
    public void onDetach() {
        if (getActivity() instanceof OutputsActivity) {
            ((OutputsActivity) getActivity()).refreshables.remove(this);
        }
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String folder = queries == null || queries.isEmpty() ? "" : queries.get(0).getFolderName();
        outputDir = new File(Environment.getExternalStorageDirectory(), folder).getAbsolutePath();
        loaderId = outputDir.hashCode();
    }

    /** The page loads its files by listing its folder, not through the media store. */
    @Override
    public MediaListViewModel getViewModel() {
        if (filesModel == null) {
            filesModel = new MediaListViewModel(this) {
                @Override
                public void loadMedia(boolean force) {
                    loadFiles();
                }
            };
        }
        return filesModel;
    }

    @Override
    public void setupList() {
        MediaListBinding listBinding = (MediaListBinding) getBinding();
        rootView = listBinding.getRoot();
        contentView = listBinding.recyclerView;
        adapter = new OutputFilesAdapter(getContext(), R.layout.output_file_single_item, new FileListListener(this));
        RecyclerView list = listBinding.recyclerView;
        list.setAdapter(adapter);
        list.addOnItemTouchListener(new RecyclerGestureListener(getContext(), list, new FileListChangeListener(this)));
    }

    /** Lists the folder again off the main thread, then shows it with the current filters. */
    public void loadFiles() {
        if (rootView == null) {
            return;
        }
        rootView.findViewById(R.id.empty_view).setVisibility(View.GONE);
        rootView.findViewById(R.id.loading_indicator).setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // FileScanTask shows the rows on the main thread; the filters are applied after.
                    new FileScanTask(OutputFragment.this).run();
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                reloadItems();
                            }
                        });
                    }
                } catch (IllegalStateException detached) {
                    // The page went away while listing.
                }
            }
        }).start();
    }

    /** Shows the listed files that match the search and filter text, in the sort field's order. */
    public void reloadItems() {
        if (adapter == null || fileList == null || rootView == null) {
            return;
        }
        List<OutputItem> shown = new ArrayList<>();
        for (OutputItem item : fileList) {
            if (matches(item)) {
                shown.add(item);
            }
        }
        if (sortField != null) {
            Collections.sort(shown, comparatorFor(sortField));
        }
        adapter.items = shown;
        adapter.notifyDataSetChanged();
        contentView.setVisibility(shown.isEmpty() ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.empty_view).setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
        ((MediaListBinding) getBinding()).refreshLayout.setRefreshing(false);
    }

    public void applySortField(SortField sortField) {
        this.sortField = sortField;
    }

    public void clearFilters() {
        searchText = null;
        filterText = null;
        sortField = null;
    }

    // search text: part of the name; filter text: the file's format (extension)
    private boolean matches(OutputItem item) {
        String name = item.name == null ? "" : item.name.toLowerCase(Locale.ROOT);
        if (searchText != null && !name.contains(searchText.toLowerCase(Locale.ROOT))) {
            return false;
        }
        return filterText == null || name.endsWith("." + filterText.toLowerCase(Locale.ROOT));
    }

    private static Comparator<OutputItem> comparatorFor(SortField field) {
        switch (field) {
            case TITLE:
                return (a, b) -> String.valueOf(a.name).compareToIgnoreCase(String.valueOf(b.name));
            case SIZE:
                return (a, b) -> Long.compare(sizeOf(b), sizeOf(a));
            case DURATION:
                return (a, b) -> Long.compare(b.duration, a.duration);
            default:
                return (a, b) -> Long.compare(b.lastModified, a.lastModified);
        }
    }

    private static long sizeOf(OutputItem item) {
        try {
            return Long.parseLong(item.fileSize);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public OutputItem getItemAt(int position) {
        return (OutputItem) adapter.items.get(position);
    }

    public OutputItem getOutputItem(int position) {
        return getItemAt(position);
    }

    /** The row as the screen's media model: audio files as AudioModel, the others as VideoModel. */
    public MediaModel toMediaModel(OutputItem item) {
        long size = sizeOf(item);
        if (item.status == MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO) {
            return new AudioModel(item.name, item.uri.toString(), size, item.path, item.duration);
        }
        return new VideoModel(item.name, item.uri.toString(), size, item.path, null, null, item.duration);
    }

    /** A tap: opens the file, or while the screen is selecting, selects or unselects it. */
    public static void playItem(OutputFragment fragment, int position) {
        if (fragment.repository == null) {
            return;
        }
        if (fragment.repository.isFinished()) {
            toggleSelection(fragment, position);
            return;
        }
        fragment.repository.register(fragment.toMediaModel(fragment.getItemAt(position)));
    }

    /**
     * A long press, or a tap while selecting: the first one starts the screen's selection with
     * this file, later ones add or remove files.
     */
    public static void toggleSelection(OutputFragment fragment, int position) {
        MediaModel model = fragment.toMediaModel(fragment.getItemAt(position));
        SparseBooleanArray selected = fragment.adapter.selectedItems;
        boolean wasSelected = selected.get(position);
        if (fragment.repository != null) {
            if (!fragment.repository.isFinished()) {
                if (!fragment.repository.remove(model)) {
                    return;
                }
            } else if (wasSelected) {
                fragment.repository.unregister(model);
            } else {
                fragment.repository.register(model);
            }
        }
        // Unselecting the last file ends the selection, which already cleared the marks.
        if (wasSelected) {
            fragment.adapter.selectedItems.delete(position);
        } else {
            fragment.adapter.selectedItems.put(position, true);
        }
        fragment.adapter.notifyDataSetChanged();
    }

    /** The screen's selection ended: no row is marked any more. */
    @Subscribe
    public void onSelectionEvent(SelectionEvent event) {
        if (event == SelectionEvent.NOT_SELECTION_MODE && adapter != null) {
            adapter.selectedItems = new SparseBooleanArray();
            adapter.notifyDataSetChanged();
        }
    }

    // The media-store path of the page, used once a loader was started for it.

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String[] projection = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATE_MODIFIED, MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Video.Media.DURATION};
        loader = new CursorLoader(getActivity(), MediaStore.Files.getContentUri("external"), projection,
                MediaStore.Files.FileColumns.DATA + " LIKE ?", new String[]{outputDir + "/%"},
                MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        cursor = data;
        adapter.cursor = data;
        adapter.notifyDataSetChanged();
        rootView.findViewById(R.id.loading_indicator).setVisibility(View.GONE);
        boolean empty = data == null || data.getCount() == 0;
        contentView.setVisibility(empty ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.empty_view).setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        cursor = null;
        adapter.cursor = null;
        adapter.notifyDataSetChanged();
    }
}
