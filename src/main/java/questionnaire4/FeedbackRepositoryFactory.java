package questionnaire4;

import om.i_2;
import app.questionnaire.QuestionnaireRepository;

/**
 * Zero-argument factory; every invoke returns a new QuestionnaireRepository.
 */
public final class FeedbackRepositoryFactory extends i_2 implements nm.a_2 {
    public static final FeedbackRepositoryFactory INSTANCE = new FeedbackRepositoryFactory();

    public FeedbackRepositoryFactory() {
        super(0);
    }

    @Override
    public Object invoke() {
        return new QuestionnaireRepository();
    }
}
