/*
 * Zero-argument Kotlin function object; its shared INSTANCE builds a new QuestionnaireRepository
 * on each invoke, which CdpViewModel's lazy delegate calls once.
 */
package questionnaire4;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import app.questionnaire.QuestionnaireRepository;

public final class FeedbackRepositoryFactory extends Lambda implements Function0 {
    public static final FeedbackRepositoryFactory INSTANCE = new FeedbackRepositoryFactory();

    public FeedbackRepositoryFactory() {
        super(0);
    }

    @Override
    public Object invoke() {
        return new QuestionnaireRepository();
    }
}
