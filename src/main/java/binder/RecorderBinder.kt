package binder

import android.os.Binder
import com.renlano.recorderservice.RecorderService

/**
 * What a client in this process gets when it binds the recorder service: the service itself,
 * until the service is destroyed and clears it.
 */
class RecorderBinder(var service: RecorderService?) : Binder() {
    val recorderService: RecorderService?
        get() = service
}
