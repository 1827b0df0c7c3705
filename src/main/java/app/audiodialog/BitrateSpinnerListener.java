package app.audiodialog;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

public class BitrateSpinnerListener implements AdapterView.OnItemSelectedListener {
   public final AudioExportDialog dialog;
   public final ArrayList bitrates;
   public final boolean bitrateAllowed;

   public BitrateSpinnerListener(AudioExportDialog dialog, ArrayList bitrates, boolean bitrateAllowed) {
      this.dialog = dialog;
      this.bitrates = bitrates;
      this.bitrateAllowed = bitrateAllowed;
   }

   @Override
   public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      // While bitrate choice is allowed, the picked entry is used, unless choice is disabled and the
      // first row is picked. Otherwise the original current bitrate is kept.
      dialog.selectedBitrate = bitrateAllowed && (dialog.bitrateEnabled || position != 0)? (String) bitrates.get(position) : dialog.currentBitrate;
   }

   @Override
   public void onNothingSelected(AdapterView<?> parent) {
      // Restores the last computed position. With an "N/A" list, currentBitrate is kept instead of
      // a list entry.
      dialog.bitrateSpinner.setSelection(dialog.bitratePosition);
      dialog.selectedBitrate = bitrateAllowed && (dialog.bitrateEnabled || dialog.bitratePosition != 0)? (String) bitrates.get(dialog.bitratePosition) :
              dialog.currentBitrate;
   }
}
