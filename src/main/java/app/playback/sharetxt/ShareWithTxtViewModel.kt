/*
 * Holds the state of the share-as-text screen: the launch arguments, the LiveData the screen
 * observes for the preview, the checkbox states, and flags for a save or share in progress.
 * initArgFromBundle must come before loadData, which runs LoadDataCoroutine on the IO dispatcher
 * to fill the preview fields. For saving and sharing, the view model passes itself to SaveTxtUtil
 * and ShareUtils both as the listener and as the source of the text. Each callback updates
 * sharing, shareSucceeded or the URI fields and then forwards the event to callback or
 * sampleListener. The save directory is computed once, at construction.
 */
package app.playback.sharetxt

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.viewModelScope
import app.share.ShareUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import android.net.Uri
import android.os.Environment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.mark.sort.ConvertContentItem
import app.share.ShareCallback
import com.renlano.base.utils.DebugUtil
import java.io.File

private const val TAG = "ShareWithTxtViewModel"

/**
 * @ClassName ShareWithTxtViewModel
 * @Description 分享页面所需数据
 */
class ShareWithTxtViewModel(application: Application) : AndroidViewModel(application), SaveListener, ShareCallback {
    // save callbacks
    var callback: SaveListener? = null

    /**
     * 生成的UI数据
     */
    val convertContent = MutableLiveData<List<ConvertContentItem>>()

    /**
     * 是否选中原音
     */
    val originalChecked = MutableLiveData(true)

    /**
     * 是否选中转写文件
     */
    val txtChecked = MutableLiveData(true)

    /**
     * 是否全选
     */
    val allChecked = MutableLiveData(true)

    /**
     * 保存的文件名称
     */
    val fileNameData = MutableLiveData("")

    /**
     * 录音时间
     */
    val timeData = MutableLiveData("")

    /**
     * 主题
     */
    val themeData = MutableLiveData("")

    /**
     * 人物
     */
    val personData = MutableLiveData("")

    /**
     * 文件内容数据
     */
    val contentData = MutableLiveData("")

    /**
     * 记录文件保存成功的uri
     */
    var sampleUri: Uri? = null
    /**
     * Set together with sampleUri by onShareUri and cleared with it when a share starts or is
     * cancelled, so it tells a received null URI apart from no URI at all.
     */
    var hasUri = false
    var sampleListener: ShareCallback? = null
    /**
     * True from the start of saveTxtToLocal or sendTxtToOther until a save succeeds or fails or a
     * share is cancelled; onShareUri and onShareStart leave it as it is.
     */
    var sharing: Boolean = false
    var loaded: Boolean = false
    override fun onShareUri(uri: Uri?) {
        sampleUri = uri
        hasUri = true
        sampleListener?.onShareUri(uri)
    }

    var filePath: String = ""
    /**
     * The path is stored before forwarding, so it is kept even when no callback is registered.
     */
    override fun onWriteStart(fileName: String, fileAbsPath: String) {
        filePath = fileAbsPath
        callback?.onWriteStart(fileName, fileAbsPath)
    }

    override fun onSaveSucceeded(fileName: String, fileAbsPath: String) {
        shareSucceeded = true
        sharing = false
        callback?.onSaveSucceeded(fileName, fileAbsPath)
    }

    var shareSucceeded: Boolean = false

    var formattedDate: String = ""

    override fun onSaveFailed(reason: String) {
        shareSucceeded = false
        sharing = false
        callback?.onSaveFailed(reason)
    }

    /**
     * Only logs and forwards; unlike the other handlers it changes no state.
     */
    override fun onReset() {
        DebugUtil.i(TAG, "onShowShareWaitingDialog...")
        callback?.onReset()
    }

    /**
     * Clears the URI of any earlier share, so hasUri reflects only the share now starting.
     */
    override fun onShareStart() {
        DebugUtil.i(TAG, "onShowShareWaitingDialog...")
        sampleUri = null
        hasUri = false
        sampleListener?.onShareStart()
    }

    override fun onShareCancel() {
        sampleUri = null
        hasUri = false
        sharing = false
        sampleListener?.onShareCancel()
    }

    /**
     * 转写文件大小
     */
    var convertFileSize: Long = 0

    /**
     * 录音文件创建时间
     */
    var createTime: Long = -1L

    /**
     * 录音文件名称
     */
    var recordName: String? = null

    /**
     * 记录id
     */
    var recordId: Long = -1L

    /**
     * 记录原音选择
     */
    var choiceOriginal = true

    /**
     * 记录txt选择
     */
    var choiceTxt = true

    /**
     * 记录全选 选择
     */
    var choiceAll = true


    /**
     * The launch extras: the record, its name and creation time, and whether speakers exist
     * (canShowSpeaker) and are shown (isShowSpeaker).
     */
    fun initArgFromBundle(bundle: Bundle?) {
        bundle ?: return
        // getLong returns 0 for a missing key, so recordId becomes 0 instead of keeping -1.
        recordId = bundle.getLong("mediaRecordId")
        // The extension is cut at the last dot, so a.b.mp3 becomes a.b. A name with no dot is kept
        // whole, and a missing key gives an empty string.
        recordName = bundle.getString("playFileName", "").substringBeforeLast('.')
        // A missing createTime becomes 0, which getRecordFileCreateDate treats as unset and
        // replaces with the current time.
        createTime = bundle.getLong("createTime")
        loaded = bundle.getBoolean("canShowSpeaker")
        originalChecked.value = bundle.getBoolean("isShowSpeaker")
        // The helper is created only when none is set, so one assigned earlier is kept.
        if (textUtils == null) {
            textUtils = ShareWithTxtUtils()
        }
    }

    fun loadData() {
        // Each call starts a new coroutine without cancelling earlier ones; the work is cancelled
        // with viewModelScope when the view model is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            LoadDataCoroutine(this@ShareWithTxtViewModel).load()
        }
    }

    /**
     * Writes the text as previewed into Documents/SoundRecordDoc; the result comes back through
     * the SaveListener methods.
     */
    fun saveTxtToLocal() {
        sharing = true
        SaveTxtUtil.getInstance().setListener(this)
        // A null recordName is passed as an empty string.
        SaveTxtUtil.getInstance().saveTxtToLocal(saveDirPath, recordName.orEmpty(), formattedDate, this)
    }

    /**
     * Shares the text as previewed as a .txt file through the share sheet.
     */
    fun sendTxtToOther(activity: Activity) {
        sharing = true
        val content = SaveTxtUtil.getInstance().getTxtFileContent(this)
        // The length passed is the character count of the text, not its encoded byte size.
        ShareUtils.getInstance().shareText(activity, recordName.orEmpty(), content, content.length.toLong(), this)
    }

    fun restoreChoices() {
        choiceOriginal = allChecked.value ?: true
        choiceTxt = txtChecked.value ?: true
        choiceAll = originalChecked.value ?: true
        DebugUtil.i(TAG, "saveResultChoice $choiceOriginal ,$choiceTxt,$choiceAll")
    }

    /**
     * 文本转化工具类
     */
    var textUtils: ShareWithTxtUtils? = null

    /**
     * 保存到本地
     */
    val saveDir: String
    val saveDirPath: String

    init {
        // Both paths name a SoundRecordDoc folder inside the public Documents directory.
        // saveDirPath differs only by its trailing separator, and that form is the one given to
        // SaveTxtUtil.
        val directory = Environment.DIRECTORY_DOCUMENTS
        val dir = Environment.getExternalStoragePublicDirectory(directory).absolutePath
        saveDir = dir + File.separator + "SoundRecordDoc"
        saveDirPath = saveDir + File.separator
    }
}
