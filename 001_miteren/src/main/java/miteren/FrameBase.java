package miteren;

/**
 * Base of the frames kept on a stack while a region is walked.
 */
abstract class FrameBase {
}
