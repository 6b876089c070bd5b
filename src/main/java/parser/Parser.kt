package parser

/**
 * Reads how an entity maps onto the database.
 */
interface Parser
