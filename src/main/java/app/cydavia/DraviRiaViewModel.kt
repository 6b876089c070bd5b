/*
 * Holds the picked pictures in a ViewModel, so they survive configuration changes.
 */
package app.cydavia

import androidx.lifecycle.ViewModel
import com.renlano.record.draviria.PopPicture
import java.util.ArrayList

class DraviRiaViewModel : ViewModel() {
    val selectedPictures = ArrayList<PopPicture>()
}
