package exception

/** An analytics platform was asked for whose library the app lacks. */
class MissingDependencyException(message: String) : RuntimeException(message)
