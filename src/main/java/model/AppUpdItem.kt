package model

import guestbinder.IAppUpdBinder

/** One clone launch waiting on its update and shortcut checks, reached through its binder. */
class AppUpdItem(val binder: IAppUpdBinder)
