package questionnaire

/**
 * Told of the questionnaire card's show and hide animations.
 */
interface CdpListener
