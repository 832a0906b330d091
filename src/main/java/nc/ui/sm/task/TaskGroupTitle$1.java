package nc.ui.sm.task;

/**
 * Declares no members, so it carries no behaviour.
 */
class TaskGroupTitle$1 {

}
