/*
 * Lets the user send a feedback email through an installed app that can handle a mail intent.
 * Construction queries matching activities, keeps their application infos, and builds a bottom
 * sheet that shows them as a four-column grid of icons and labels. show() then chooses a path by
 * how many apps were found: a toast for none, a direct send for one, or the sheet for more, where
 * tapping an item sends and dismisses. The setters must run before sendEmail to take effect.
 * sendEmail fills any blank version or default subject from the package info and builds a body of
 * app, device, build and install details.
 */
package com.dorvitec.business.utils

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalrelin.solitaire.makeover.game.StringFog
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dorvitec.business.R
import com.dorvitec.business.wwkk

import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Date
import java.util.Locale

class EmailChooser(private val mContext: Context, private val mEmail: String) {
	companion object {
		/**
		 * Kept as the reference value: sendEmail compares mSubject against it, so any subject
		 * equal to it is treated as not set by the caller.
		 */
		private var DEFAULT_SUBJECT = StringFog.decrypt("")
	}

	/**
	 * A caller-set value wins; sendEmail only fills this from the package info while it is empty.
	 */
	private var mVersionName: String? = null
	private var mSubject = DEFAULT_SUBJECT
	private var mAdditionalInfo: String? = null

	fun setVersionName(mVersionName: String) {
		this.mVersionName = mVersionName
	}

	fun setSubject(mSubject: String) {
		this.mSubject = mSubject
	}

	fun setAdditionalInfo(mAdditionalInfo: String) {
		this.mAdditionalInfo = mAdditionalInfo
	}

	/**
	 * Declared inner so the click handler can reach the outer sendEmail, mEmail and
	 * mBottomSheetDialog.
	 */
	inner class AppAdapter(
		val mContext: Context,
		val mApplicationInfos: List<ApplicationInfo>
	) : RecyclerView.Adapter<VH>() {
		private val mPackageManager: PackageManager = mContext.packageManager
		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
			val view: View = LayoutInflater.from(mContext)
				.inflate(R.layout.item_email_layout, parent, false)
			return VH(view)
		}

		override fun onBindViewHolder(holder: VH, position: Int) {
			holder.mIcon.setImageDrawable(mApplicationInfos[position].loadIcon(mPackageManager))
			val appName: CharSequence =
				mApplicationInfos[position].loadLabel(mPackageManager)

			holder.mAppName.text = appName
			// The position is read from the holder when the click happens, not captured at bind
			// time, so a recycled holder sends to the app it currently shows.
			holder.view.setOnClickListener {
				sendEmail(
					mContext,
					mApplicationInfos[holder.adapterPosition].packageName,
					mEmail
				)
				mBottomSheetDialog?.dismiss()
			}
		}

		override fun getItemCount(): Int {
			return mApplicationInfos.size
		}
	}
	class VH(internal var view: View) :
		RecyclerView.ViewHolder(view) {
		internal var mIcon: ImageView = view.findViewById(R.id.icon)!!
		internal var mAppName: TextView = view.findViewById(R.id.appName)!!
	}

	/**
	 * Assigned in init() during construction, so show() can read it with no further setup.
	 */
	private lateinit var mApplicationInfo: MutableList<ApplicationInfo>
	private var mBottomSheetDialog: BottomSheetDialog? = null
	private fun init() {
		// 65536 = PackageManager.MATCH_DEFAULT_ONLY
		val resolveInfos: List<ResolveInfo> =
			mContext.packageManager.queryIntentActivities(
				Intent(
					StringFog.decrypt(""),
					Uri.parse(StringFog.decrypt(""))
				), 65536
			)
		// One entry is added per resolved activity, so an app with two matching activities appears
		// twice in the grid.
		mApplicationInfo = ArrayList()
		for (resolveInfo in resolveInfos) {
			val applicationInfo: ApplicationInfo = resolveInfo.activityInfo.applicationInfo
			mApplicationInfo.add(applicationInfo)
		}
		val contentView: LinearLayout = LayoutInflater.from(mContext)
			.inflate(R.layout.email_chooser_layout, null, false) as LinearLayout
		val recyclerView = contentView.findViewById<RecyclerView>(R.id.recycler_view)!!

		recyclerView.layoutManager = GridLayoutManager(mContext, 4)
		recyclerView.adapter = AppAdapter(mContext, mApplicationInfo)
		mBottomSheetDialog = BottomSheetDialog(mContext).apply {
			setContentView(contentView)
		}
	}

	/**
	 * This block comes after the mBottomSheetDialog declaration. Its null initializer therefore
	 * runs first and cannot overwrite the dialog built here.
	 */
	init {
		init()
	}

	internal fun sendEmail(context: Context, packageName: String, email: String) {
		var packageInfo: PackageInfo? = null
		try {
			// Looks up this app's own package, not the chosen mail app, to get its version, label
			// and install times.
			packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
			if (packageInfo != null) {
				if (TextUtils.isEmpty(mVersionName) && !TextUtils.isEmpty(packageInfo.versionName)) {
					mVersionName = packageInfo.versionName
				}
				if (DEFAULT_SUBJECT == mSubject) {
					// A missing label resource throws Resources.NotFoundException, which is caught
					// below. In that case the subject keeps its default, and any version name
					// already copied above is kept.
					val label: String = context.getString(packageInfo.applicationInfo!!.labelRes)
					if (!TextUtils.isEmpty(label)) {
						mSubject = String.format(  StringFog.decrypt(""), label,DEFAULT_SUBJECT)
					}
				}
			}
		} catch (e: PackageManager.NameNotFoundException) {
			e.printStackTrace()
		} catch (e: Resources.NotFoundException) {
			e.printStackTrace()
		}

		val architecture: String
		// SUPPORTED_ABIS exists from API 21; older devices report only the two legacy ABI fields,
		// which are joined instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			architecture = Arrays.toString(Build.SUPPORTED_ABIS)
		} else {
			architecture = Build.CPU_ABI + StringFog.decrypt("") + Build.CPU_ABI2
		}
		val body = StringBuilder().apply {
			append(StringFog.decrypt(""))
				.append(wwkk.app().packageName)
				.append("\n")
				.append(wwkk.getToken())
				.append("\n")
				.append(StringFog.decrypt(""))
				.append(Build.MANUFACTURER)
				.append("\n")
				.append(StringFog.decrypt(""))
				.append(Build.MODEL)
				.append("\n")
				.append(StringFog.decrypt(""))
				.append(Build.VERSION.RELEASE)
				.append("\n")
				.append(StringFog.decrypt(""))
				.append(architecture)
				.append("\n")

				.append(StringFog.decrypt(""))
				.append(wwkk.channel().channel)
				.append("\n")
				.append(StringFog.decrypt(""))
				.append(mVersionName).append(StringFog.decrypt("")).append(wwkk.ibc().targetAppBuildTime())
				.append("\n")
			if (packageInfo != null) {
				val sdf = SimpleDateFormat(StringFog.decrypt(""), Locale.ENGLISH)
				append(StringFog.decrypt(""))
					.append(sdf.format(Date(packageInfo.firstInstallTime)))
					.append("\n")
					.append(StringFog.decrypt(""))
					.append(sdf.format(Date(packageInfo.lastUpdateTime)))
					.append("\n")
			}
			// Caller-supplied extra text goes last, after all device and install details.
			if (!TextUtils.isEmpty(mAdditionalInfo)) {
				append(mAdditionalInfo)
					.append("\n")
			}
		}

		val data =
			Intent(StringFog.decrypt(""), Uri.parse(StringFog.decrypt("") + email))
		data.type = StringFog.decrypt("")
		data.putExtra(StringFog.decrypt(""), arrayOf(email))
		data.putExtra(StringFog.decrypt(""), mSubject)
		data.putExtra(StringFog.decrypt(""), body.toString())
		// Needed because mContext may not be an Activity, and starting an activity from a
		// non-Activity context requires a new task.
		data.flags = Intent.FLAG_ACTIVITY_NEW_TASK
		// Targets the picked app directly, so the system shows no second chooser.
		data.setPackage(packageName)
		try {
			context.startActivity(data)
		} catch (ex: Exception) {
			ex.printStackTrace()
		}
	}

	fun show() {
		if (mApplicationInfo.size == 0) {
			Toast.makeText(
				mContext,
				mContext.getString(R.string.feedback_error) + " " + mEmail,
				Toast.LENGTH_LONG
			)
				.show()
		} else if (mApplicationInfo.size == 1) {
			sendEmail(mContext, mApplicationInfo[0].packageName, mEmail)
		} else {
			// If showing the sheet throws, the first found app is used instead. For example, with
			// three apps found, the first one's package receives the email.
			try {
				mBottomSheetDialog?.show()
			} catch (exception: Exception) {
				exception.printStackTrace()
				sendEmail(
					mContext,
					mApplicationInfo[0].packageName,
					mEmail
				)
			}


		}
	}
}
