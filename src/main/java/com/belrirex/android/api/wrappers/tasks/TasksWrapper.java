package com.belrirex.android.api.wrappers.tasks;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.belrirex.android.api.configuration.ApiConfiguration;
import com.belrirex.android.api.objects.ApiResponse;
import com.belrirex.android.api.objects.tasks.Task;
import com.belrirex.android.api.utils.network.NetResponseData;
import com.belrirex.android.api.wrappers.BaseWrapper;

import java.util.HashMap;
import java.util.List;

public class TasksWrapper extends BaseWrapper {

  public TasksWrapper(Context context) {
    super(context);
  }

  /**
   * Get a list of the logged in user tasks
   * 
   * @param pageNumber Starting page number to get data (start value is 1)
   * @param itemsPerPage Number of items to be retrieved per page
   * @return List of the logged in user tasks
   */
  public List<Task> getTasks(long pageNumber, long itemsPerPage) {
    // Online results come from the server and are cached locally; offline results come from that
    // cache.
    ApiResponse<Task> response = null;
    if (this.isNetworkAvailable(this.context)) {
      // Prepare request parameters
      HashMap<String, String> params = new HashMap<String, String>();
      params.put("pageNumber", String.valueOf(pageNumber));
      params.put("itemsPerPage", String.valueOf(itemsPerPage));

      NetResponseData responseData = this.doGetRequest(this.buildEndopoint("/api/v1/rest/tasks"), params);
      if (responseData != null && responseData.isSuccessStatusCode()) {
        try {
          // Deserialized through a TypeReference so the generic element type Task is kept for the
          // mapper.
          response = this.getMapper().readValue(responseData.getResponse(),
              new TypeReference<ApiResponse<Task>>() {});

          List<Task> items = response.getElements();

          RuntimeExceptionDao<Task, String> itemsDao = this.getHelper().getTasksDao();

          // Every returned task is stored before Succeed is checked, so the cache is updated even
          // when the response reports failure.
          for (Task t : items) {
            itemsDao.createOrUpdate(t);
          }

          // A response with Succeed false gives null, although its elements were already cached.
          return (response.Succeed) ? items : null;

        } catch (Exception ex) {
          ApiConfiguration.error(this.getClass().getName(), ex.getLocalizedMessage(), ex);         

        } 
        // Reached when parsing or caching fails; an unsuccessful HTTP status skips this block and
        // falls to the final return null.
        return null;
      }
    } else {// if network is not available, try to get from database
      try {
        // Pages start at 1: page 3 with 20 items per page gives offset (3 - 1) * 20 = 40, limit
        // 20. A page number of 0 gives a negative offset.
        return this.getHelper()
            .getTasksDao()
            .queryBuilder().limit(Long.valueOf(itemsPerPage))
            .offset(Long.valueOf((pageNumber - 1) * itemsPerPage))
            .query();
        
      } catch (Exception ex) {
        ApiConfiguration.error(this.getClass().getName(), ex.getLocalizedMessage(), ex);
      }
    }

    return null;
  }

  /**
   * Creates a task
   * 
   * @param task Task object to be created
   * @return Returns true if task is created or false otherwise
   */
  public Boolean createTask(Task task) {
    if (this.isNetworkAvailable(this.context)) {

      // Prepare request parameters
      HashMap<String, String> params = new HashMap<String, String>();
      // Type, status and due date must be non-null, or this throws before any request is sent.
      params.put("type", String.valueOf(task.getType().numVal));
      params.put("status", String.valueOf(task.getStatus().numVal));
      params.put("title", task.getTitle());
      params.put("description", task.getDescription());
      // responsibleText is sent in both branches; only the responsible id depends on a responsible
      // being set.
      if (task.getResponsible() != null) {
        params.put("responsible", task.getResponsible().getAppId());
        params.put("responsibleText", task.getResponsibleText());
      } else {
        params.put("responsibleText", task.getResponsibleText());
      }

      // The due date is sent as milliseconds since the epoch.
      params.put("dueDate", String.valueOf(task.getDueDate().getTime()));
      params.put("urnGroup", task.getGroupUrn());

      NetResponseData responseData = this.doPostRequest(this.buildEndopoint("/api/v1/rest/tasks"), params);
      if (responseData != null && responseData.isSuccessStatusCode()) {
        return true;
      }
    }

    return false;
  }

  /**
   * Updates a Task
   * 
   * @param task Task object to be updated
   * @return Returns true if task is updated or false otherwise
   */
  public Boolean updateTask(Task task) {
    // Same parameters as createTask, but posted to the task's own URN path to update rather than
    // create.
    if (this.isNetworkAvailable(this.context)) {

      // Prepare request parameters
      HashMap<String, String> params = new HashMap<String, String>();
      params.put("type", String.valueOf(task.getType().numVal));
      params.put("status", String.valueOf(task.getStatus().numVal));
      params.put("title", task.getTitle());
      params.put("description", task.getDescription());
      if (task.getResponsible() != null) {
        params.put("responsible", task.getResponsible().getAppId());
        params.put("responsibleText", task.getResponsibleText());
      } else {
        params.put("responsibleText", task.getResponsibleText());
      }

      params.put("dueDate", String.valueOf(task.getDueDate().getTime()));
      params.put("urnGroup", task.getGroupUrn());

      NetResponseData responseData =
          this.doPostRequest(this.buildEndopoint("/api/v1/rest/tasks/" + task.getUrn()), params);
      if (responseData != null && responseData.isSuccessStatusCode()) {
        return true;
      }
    }

    return false;
  }

}
