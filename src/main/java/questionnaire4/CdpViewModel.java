/*
 * Keeps process-wide questionnaire state in static fields: a lazily built QuestionnaireRepository,
 * a LiveData of UpdateModel, anti-fatigue and space data lists and the current space entry.
 * recordIgnoredService writes an ignored-service record stamped with the current time to the app
 * database. canShowQuestionnaire checks, in this order, that CdpApi is initialized, that the
 * default locale is Chinese and that a network is available, logging a warning at the first check
 * that fails.
 */
package questionnaire4;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.text.StringsKt;

import androidx.lifecycle.MutableLiveData;

import com.oplus.questionnaire.CdpApi;
import com.oplus.questionnaire.data.AppDatabase;
import com.oplus.questionnaire.data.entity.AntiFatigueEntity;
import com.oplus.questionnaire.data.entity.IgnoredRecord;
import com.oplus.questionnaire.data.entity.SpaceDataEntity;
import com.oplus.questionnaire.data.update.UpdateModel;

import java.util.List;

import app.questionnaire.QuestionnaireRepository;
import java.util.Locale;

import util.AppLogger;
import util.NetworkChecker;

public final class CdpViewModel {
    /**
     * Kotlin lazy in its default synchronized mode: FeedbackRepositoryFactory runs once, on the
     * first getFeedbackRepository call, and later calls return that same repository.
     */
    public static final Lazy feedbackRepositoryDelegate;
    public static final MutableLiveData<UpdateModel> updateModelLiveData;
    public static final CdpViewModel INSTANCE = new CdpViewModel();
    public static List<AntiFatigueEntity> antiFatigueList;
    public static List<SpaceDataEntity> spaceDataList;

    public static SpaceDataEntity currentSpaceData;

    static {
        Lazy lazyOf;
        lazyOf = LazyKt.lazy(FeedbackRepositoryFactory.INSTANCE);
        feedbackRepositoryDelegate = lazyOf;
        updateModelLiveData = new MutableLiveData<>();
    }

    public static QuestionnaireRepository getFeedbackRepository() {
        return (QuestionnaireRepository) feedbackRepositoryDelegate.getValue();
    }

    /**
     * A null id is ignored; otherwise the record pairs the id with System.currentTimeMillis().
     */
    public final void recordIgnoredService(final Integer num) {
        if (num == null) {
            return;
        }
        final int intValue = num.intValue();
        AppDatabase.companion.getDb().ignoredServiceDao().insertIgnoredService(new IgnoredRecord(Integer.valueOf(intValue), System.currentTimeMillis()));
    }

    public final boolean canShowQuestionnaire() {
        if (!CdpApi.INSTANCE.isInitialized()) {
            AppLogger.INSTANCE.warn("CdpViewModel", "you should initQuestionnaire first");
            return false;
        } else if (StringsKt.startsWith(Locale.getDefault().toString(), "zh", false)) {
            CdpApi cdpApi = CdpApi.INSTANCE;
            if (!NetworkChecker.instance.isNetworkAvailable(cdpApi.getCdpApplicationContext())) {
                AppLogger.INSTANCE.warn("CdpViewModel", "network is not available");
                return false;
            }
            return true;
        } else {
            AppLogger.INSTANCE.warn("CdpViewModel", "unsupported language ");
            return false;
        }
    }
}
