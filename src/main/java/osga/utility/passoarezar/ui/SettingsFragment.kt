/*
 * Settings screen with two checkboxes, for mobile-data downloads and automatic downloads, plus a
 * button that deletes all downloaded track files. onCreateView loads both flags from
 * SettingsStore, and onActivityCreated applies them to the checkboxes and starts observing all
 * tracks from DiaryViewModel. Each update to that list replaces the stored list and recomputes the
 * total file size shown. Every click toggles the matching flag and writes both flags back to the
 * settings. The delete action removes each track's file, clears its path and icon, and updates the
 * track in the database on a background thread.
 */
package osga.utility.passoarezar.ui

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.checkbox.MaterialCheckBox
import org.jetbrains.anko.doAsync
import osga.utility.passoarezar.R
import osga.utility.passoarezar.utils.SettingsStore
import osga.utility.passoarezar.models.AppDatabase
import osga.utility.passoarezar.models.Track
import osga.utility.passoarezar.player.PlayerHelper
import osga.utility.passoarezar.ui.passodiarios.DiaryViewModel
import java.io.File

class SettingsFragment: Fragment(), View.OnClickListener {

    lateinit var preferencesHelper: SettingsStore
    lateinit var imageButtonLixo: ImageButton
    /**
     * Mirrors the checkbox state. It is loaded from settings in onCreateView and saved on every
     * click.
     */
    private var mobileDataEnabled = false
    private var autoDownloadsEnabled = false
    lateinit var textViewFilesSize: TextView
    /**
     * Starts empty and is replaced by the observer, so size and delete work on the last list
     * delivered.
     */
    private var prayers: List<Track> = mutableListOf()
    private lateinit var viewModel: DiaryViewModel

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.settings_fragment, container, false)
        preferencesHelper = SettingsStore(activity!!)
        mobileDataEnabled = preferencesHelper.mobileConnection!!
        autoDownloadsEnabled = preferencesHelper.autoDownload!!
        textViewFilesSize = view.findViewById<TextView>(R.id.textViewFileSize)
        // The list is still empty here, so "0Mb" is shown until the observer delivers tracks.
        textViewFilesSize.text = getFilesSizeText()
        imageButtonLixo = view.findViewById<ImageButton>(R.id.imageButtonDeleteAll)
        imageButtonLixo.setOnClickListener(this)
        return view
    }

    fun setPrayers(prayerList: List<Track>) {
        prayers = prayerList
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView, so the flags read from settings are already set when the
        // checkboxes are filled.
        requireView().findViewById<MaterialCheckBox>(R.id.imageView3GCheck).isChecked =
            mobileDataEnabled
        requireView().findViewById<MaterialCheckBox>(R.id.imageView3GCheck).contentDescription =
            if (mobileDataEnabled) "Descargas e streaming por dados móveis ligado" else "Descargas e streaming por dados móveis desligado"
        requireView().findViewById<MaterialCheckBox>(R.id.imageView3GCheck).setOnClickListener(this)

        requireView().findViewById<MaterialCheckBox>(R.id.imageViewAutoDownloads).isChecked =
            autoDownloadsEnabled
        requireView().findViewById<MaterialCheckBox>(R.id.imageViewAutoDownloads).contentDescription =
            if (autoDownloadsEnabled) "Descargas automáticas ligadas" else "Descargas automáticas desligadas"
        requireView().findViewById<MaterialCheckBox>(R.id.imageViewAutoDownloads)
            .setOnClickListener(this)


        // The ViewModel is scoped to this fragment, so it survives configuration changes of this
        // fragment only.
        viewModel = ViewModelProviders.of(this).get(DiaryViewModel::class.java)

        // Observing with the fragment as owner stops updates once the fragment's lifecycle ends.
        viewModel.getAllTracks(requireActivity()).observe(this, object : Observer<List<Track>> {
            override fun onChanged(prayerList: List<Track>?) {
                setPrayers(prayerList!!)
                var totalBytes: Long = 0
                for (prayer in prayerList) {
                    if (prayer.filePath != null) {
                        // A missing file or an empty path has length 0, so cleared tracks add
                        // nothing.
                        totalBytes += File(prayer.filePath).length()
                    }
                }
                // Integer division by 1,048,576 truncates, so 5,500,000 bytes shows as "5Mb".
                textViewFilesSize.text = (totalBytes / (1024 * 1024)).toString() + "Mb"
            }
        })
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.imageView3GCheck -> {
                // The checkbox toggles its own checked state, and flipping the flag keeps the two
                // in step.
                mobileDataEnabled = !mobileDataEnabled
                requireView().findViewById<MaterialCheckBox>(R.id.imageView3GCheck).contentDescription =
                    if (mobileDataEnabled) "Descargas e streaming por dados móveis ligado" else "Descargas e streaming por dados móveis desligado"
            }
            R.id.imageViewAutoDownloads -> {
                autoDownloadsEnabled = !autoDownloadsEnabled
                requireView().findViewById<MaterialCheckBox>(R.id.imageViewAutoDownloads).contentDescription =
                    if (autoDownloadsEnabled) "Descargas automáticas ligadas" else "Descargas automáticas desligadas"
                // The explanation dialog appears only when the option is turned on, not when it is
                // turned off.
                if (autoDownloadsEnabled) {
                    showInfoDialog()
                }
            }
            R.id.imageButtonDeleteAll -> confirmDeleteAll()
        }
        // Save to preferences.
        preferencesHelper.mobileConnection = mobileDataEnabled
        preferencesHelper.autoDownload = autoDownloadsEnabled
        // Runs after every click, including the delete button, which writes back unchanged values.
        preferencesHelper.save()
    }

    fun confirmDeleteAll() {
        val builder = AlertDialog.Builder(activity)
        builder.setMessage("Apagar todas as orações?")
            .setPositiveButton("Sim", object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    // Uses the list last delivered by the observer, so tracks that have not
                    // arrived yet are not touched.
                    for (prayer in getPrayers()) {
                        // Only tracks whose file was actually deleted are reset and updated in the
                        // database.
                        if (prayer.filePath != null && PlayerHelper.deleteFile(prayer.filePath!!)) {
                            // The path becomes empty rather than null, so the size total counts
                            // this track as 0.
                            prayer.filePath = ""
                            prayer.downloadResource = R.drawable.bar_download
                            // Update the track in the database in the background
                            this@SettingsFragment.doAsync {
                                val db = AppDatabase.getDatabase(
                                    context!!
                                )
                                db?.trackDao?.updateTrack(prayer)
                            }
                        }
                    }
                    // Recomputed at once from the in-memory list, whose deleted files now measure
                    // 0.
                    textViewFilesSize.text = getFilesSizeText()
                }
            })
            .setNegativeButton("Não") { _, _ -> }
        builder.setCancelable(true)
        builder.show()
    }

    fun showInfoDialog() {
        // Uses a custom layout, whose text view and button are looked up on the dialog itself.
        val dialog = Dialog(activity!!)
        dialog.setContentView(R.layout.info_dialog)
        dialog.setTitle("Info")
        dialog.setCancelable(true)

        val textViewInfo = dialog.findViewById<TextView>(R.id.textViewInfo)
        textViewInfo.text =
            "Ao ativar esta opção fará com que o seu telemovel descarregue 2 semanas de orações em avanço. A descarga será feita às 23h de cada dia. Apenas serão feitas descargas se o telomóvel estiver ligado por Wifi."

        val dismissButton = dialog.findViewById<Button>(R.id.buttonDismiss)
        dismissButton.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * Computes the same total as the observer, but from the list already stored.
     */
    fun getFilesSizeText() : String {
        var totalBytes: Long = 0
        for (prayer in prayers) {
            if (prayer.filePath != null) {
                totalBytes += File(prayer.filePath).length()
            }
        }
        return (totalBytes / (1024 * 1024)).toString() + "Mb"
    }

    /**
     * Reads the list through the fragment so it can be called from inside the dialog's anonymous
     * listener.
     */
    fun getPrayers(): List<Track> {
        return prayers;
    }
}
